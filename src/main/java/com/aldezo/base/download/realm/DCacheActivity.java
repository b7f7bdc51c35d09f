/*
 * Shows the download cache as two tabs, finished and in-progress downloads. A ViewPager pages
 * between them, and its tabs sit inside the toolbar. Back presses go first to the visible
 * fragment.
 */
package com.aldezo.base.download.realm;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.fragment.AbsPagerFragment;

public class DCacheActivity extends ToolbarActivity {
    private static final String TAG = DCacheActivity.class.getSimpleName();

    private ViewPager mVp;
    private TabLayout mTb;
    private AbsPagerFragment[] mFragments = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dcache);
        // The empty title leaves the toolbar to the tab strip added below.
        setTitle("");
        mTb = new TabLayout(this);
        mVp = (ViewPager) findViewById(R.id.dcache_view_pager);

        // Array order is tab order: index 0 holds finished downloads and index 1 holds downloads
        // in progress.
        mFragments = new AbsPagerFragment[2];
        mFragments[0] = new DFinishFragment();
        mFragments[1] = new DCachingFragment();

        mTb.setTabTextColors(getResources().getColor(android.R.color.white),
                getResources().getColor(R.color.color_c1));
        getToolbar().addView(mTb);
        mVp.setAdapter(new Adapter(getSupportFragmentManager()));
        mTb.setupWithViewPager(mVp);
    }

    @Override
    public void onBackPressed() {
        // The fragment on the current page handles back first; the activity closes only when that
        // fragment returns false.
        if (!mFragments[mVp.getCurrentItem()].onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public CharSequence getTitleCenter() {
        return super.getTitleCenter();
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    /**
     * Serves the prebuilt fragment instances instead of creating new ones, and takes each tab
     * title from its fragment.
     */
    private class Adapter extends FragmentStatePagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragments[position].getTitle(DCacheActivity.this);
        }
    }
}
