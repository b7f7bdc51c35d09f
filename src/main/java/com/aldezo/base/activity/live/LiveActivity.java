/*
 * Shows live courses and recorded playbacks as two tabs. A ViewPager pages through the two
 * fragments in mFragments, and the TabLayout follows it. Each tab's label comes from its
 * fragment's getTitle.
 */
package com.aldezo.base.activity.live;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.fragment.live.LiveListFragment;
import com.aldezo.base.fragment.live.LivePlaybackFragment;

/**
 * 直播与回放
 */
public class LiveActivity extends ToolbarActivity {

    /**
     * Created with the activity and handed out by position. Index 0 is the live list and index 1
     * is playback, and the tab order follows.
     */
    private AbsPagerFragment[] mFragments = {
            new LiveListFragment(),
            new LivePlaybackFragment()
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        setTitle(R.string.text_live_title_course);
        ViewPager vp = (ViewPager) findViewById(R.id.live_view_pager);
        TabLayout tl = (TabLayout) findViewById(R.id.live_tab_layout);
        // The TabLayout builds its tabs from this adapter's page count and page titles.
        vp.setAdapter(new Adapter(getSupportFragmentManager()));
        tl.setupWithViewPager(vp);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    /**
     * An inner class, so it can read mFragments and pass the activity as the context for titles.
     */
    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions run from 0 to mFragments.length - 1, which matches getCount.
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments[position].getTitle(LiveActivity.this);
        }
    }
}
