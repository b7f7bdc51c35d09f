/*
 * Home screen with three tabs (videos, gallery, filter) in a ViewPager linked to a TabLayout. Its
 * options menu routes to search, account and live screens. Most menu targets need a signed-in
 * user; without one the quick login dialog is shown instead. That check is made case by case in
 * the switch, or through one shared check for the plain screens listed in screenOf. The login
 * item's label is recomputed each time the menu is prepared, so it follows the login state.
 */
package com.aldezo.meishuquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.activity.CourseSearchActivity;
import com.aldezo.base.activity.LoginActivity;
import com.aldezo.base.activity.NotifySettingActivity;
import com.aldezo.base.activity.OrderListPublishActivity;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.activity.course.BookmarkListActivity;
import com.aldezo.base.activity.course.CartActivity;
import com.aldezo.base.activity.course.OrderListActivity;
import com.aldezo.base.activity.course.ShopSearchActivity;
import com.aldezo.base.activity.live.TrailerCreateActivity;
import com.aldezo.base.activity.me.MessageActivity;
import com.aldezo.base.activity.me.MyGalleryActivity;
import com.aldezo.base.activity.me.MyStatusActivity;
import com.aldezo.base.activity.me.PlayHistoryActivity;
import com.aldezo.base.activity.me.PromotionActivity;
import com.aldezo.base.download.realm.DCacheActivity;
import com.aldezo.base.fragment.BaseFragment;
import com.aldezo.base.fragment.VideoFilterFragment;
import com.aldezo.base.fragment.course.GallerySubFragment;
import com.aldezo.base.fragment.course.VideoSubFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.meishuquan.activity.CollectionActivity;
import com.aldezo.meishuquan.activity.live.PushConfigActivity;

/**
 * 首页：视频、画廊、筛选
 */
public class MainActivity extends ToolbarActivity {

    private ViewPager mVp;
    /**
     * Created once in onCreate. The pager adapter hands out these instances by index, so tab order
     * follows this array.
     */
    private BaseFragment[] mFragments = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        mVp = (ViewPager) findViewById(R.id.main_view_pager);

        // Index 0 is videos, 1 is gallery and 2 is filter. The search action relies on index 1.
        mFragments = new BaseFragment[] {new VideoSubFragment(), new GallerySubFragment(), new VideoFilterFragment()};
        mVp.setAdapter(new Adapter(getSupportFragmentManager()));
        // setupWithViewPager takes the tab titles from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mVp);
    }

    @Override
    public boolean showAsUpEnable() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, so the item switches between logout and login as the
        // account changes.
        menu.findItem(R.id.action_login).setTitle(AccountManager.getInstance(this).hasUser()
                ? R.string.action_logout : R.string.action_login);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AccountManager account = AccountManager.getInstance(this);
        switch (item.getItemId()) {
            case R.id.action_search:
                // The search type depends on the current tab: tab 1 sends 3, and any other tab
                // sends 2.
                startActivity(new Intent(this, CourseSearchActivity.class)
                        .putExtra("type", mVp.getCurrentItem() == 1 ? 3 : 2));
                return true;
            case R.id.action_shop_search:
                startActivity(new Intent(this, ShopSearchActivity.class).putExtra("type", 3));
                return true;
            case R.id.action_vip:
                try {
                    // vipActivity throws NotLoginException when no one is signed in, which is
                    // answered with the quick login dialog.
                    ActivityDispatcher.vipActivity(this);
                } catch (AccountManager.NotLoginException e) {
                    showQuickLoginDialog();
                }
                return true;
            case R.id.action_my_page:
                if (account.hasUser()) {
                    ActivityDispatcher.userActivity(this, account.getMe());
                } else {
                    showQuickLoginDialog();
                }
                return true;
            case R.id.action_go_live:
                // 开直播：先在预告的第一步填标题、简介和封面，再到直播设置
                if (account.hasUser()) {
                    // TrailerCreateActivity receives the Intent for PushConfigActivity as its
                    // "next" extra.
                    startActivity(new Intent(this, TrailerCreateActivity.class)
                            .putExtra("next", new Intent(this, PushConfigActivity.class)));
                } else {
                    showQuickLoginDialog();
                }
                return true;
            case R.id.action_login:
                if (account.hasUser()) {
                    // Login and logout share one item, and its label is refreshed in
                    // onPrepareOptionsMenu.
                    account.logout();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                return true;
        }
        // Items not handled above are looked up in screenOf. A match opens that screen only for a
        // signed-in user.
        Class<?> screen = screenOf(item.getItemId());
        if (screen != null) {
            if (account.hasUser()) {
                startActivity(new Intent(this, screen));
            } else {
                showQuickLoginDialog();
            }
            return true;
        }
        // Items that are neither handled above nor listed in screenOf go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** 需要登录的界面 */
    private Class<?> screenOf(int itemId) {
        // Maps menu ids to screens that need login. Null means the item is not one of them.
        switch (itemId) {
            case R.id.action_cart: return CartActivity.class;
            case R.id.action_orders: return OrderListActivity.class;
            case R.id.action_publisher_orders: return OrderListPublishActivity.class;
            case R.id.action_bookmarks: return BookmarkListActivity.class;
            case R.id.action_my_gallery: return MyGalleryActivity.class;
            case R.id.action_my_status: return MyStatusActivity.class;
            case R.id.action_play_history: return PlayHistoryActivity.class;
            case R.id.action_promotion: return PromotionActivity.class;
            case R.id.action_downloads: return DCacheActivity.class;
            case R.id.action_notify_setting: return NotifySettingActivity.class;
            case R.id.action_collection: return CollectionActivity.class;
            case R.id.action_messages: return MessageActivity.class;
            case R.id.action_trailer: return TrailerCreateActivity.class;
        }
        return null;
    }

    /**
     * Serves the fragments in mFragments by position.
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
            CharSequence title = mFragments[position].getTitle(MainActivity.this);
            // A null title falls back to the filter tab label.
            return title != null ? title : getString(R.string.tab_filter);
        }
    }
}
