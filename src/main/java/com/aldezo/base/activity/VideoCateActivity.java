/*
 * Shows the subcategories of one course category as swipeable tabs. onCreate reads the type,
 * parent id, name and an optional user from the intent, builds the title, and requests the
 * subcategory list from CourseManager. Only on success are the adapter and tabs attached. Each
 * page then gets a video or gallery fragment, chosen by type, for one subcategory.
 */
package com.aldezo.base.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.aldezo.base.R;
import com.aldezo.base.fragment.course.CoursePagerFragment;
import com.aldezo.base.fragment.course.GalleryPagerFragment;
import com.aldezo.base.fragment.course.VideoPagerFragment;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Category;

import java.util.List;

public class VideoCateActivity extends ToolbarActivity {

    private TabLayout mTl = null;
    private ViewPager mVp = null;
    /**
     * Stays null until the request succeeds; the adapter is created only after that, so it never
     * reads the list while empty.
     */
    private List<Category> mSecondCategory = null;
    private int mType = 0;
    private int mParentId = 0;
    private String mName;
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cate);
        mTl = (TabLayout) findViewById(R.id.video_cate_tl);
        mVp = (ViewPager) findViewById(R.id.video_cate_vp);

        // Type 2 is the default when the intent gives none.
        mType = getIntent().getIntExtra("category_type", 2);
        mParentId = getIntent().getIntExtra("parent_id", 0);
        mName = getIntent().getStringExtra("name");
        mUser = getIntent().getParcelableExtra("key_user");
        // With a user the title reads "nickname - name", so nickname X and name Y give "X - Y";
        // without a user it is just the name.
        StringBuilder sb = new StringBuilder();
        if (mUser != null) {
            sb.append(mUser.nickname + " - ");
        }
        sb.append(mName);
        setTitle(sb.toString());
        // If the request fails, no adapter is set and the pager stays empty.
        CourseManager.getInstance(this).getCategory(mType, mParentId, new RequestCallback<List<Category>>() {
            @Override
            public void callback(ReturnInfo<List<Category>> returnInfo, String callbackId) {
                if (returnInfo.isSuccess()) {
                    mSecondCategory = returnInfo.getData();
                    mVp.setAdapter(new CatePagerAdapter(getSupportFragmentManager()));
                    mTl.setupWithViewPager(mVp);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the intent values under the same keys as the intent extras.
        outState.putInt("category_type", mType);
        outState.putInt("parent_id", mParentId);
        outState.putString("name", mName);
        if (mUser != null) {
            outState.putParcelable("key_user", mUser);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    /**
     * One page per subcategory, built on demand from mSecondCategory.
     */
    private class CatePagerAdapter extends FragmentStatePagerAdapter {

        public CatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The type decides the fragment class, and each new fragment gets the user, type and
            // its subcategory.
            CoursePagerFragment fragment = null;
            // 2: video, 3: gallery
            if (mType == 2) {
                fragment = new VideoPagerFragment();
            } else if (mType == 3){
                fragment = new GalleryPagerFragment();
            }
            fragment.setUser(mUser);
            fragment.setType(mType);
            // The page at position n shows subcategory n.
            fragment.setCategory(mSecondCategory.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return mSecondCategory.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab is titled with its subcategory's name.
            return mSecondCategory.get(position).name;
        }
    }
}
