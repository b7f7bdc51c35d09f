/*
 * Shows one user's profile page: a blurred avatar cover, name and counts, a follow button, and a
 * tab pager of pages about that user. onCreate binds the views, sizes the app bar and registers
 * for account events. onPostCreate then picks the user from saved state or the intent, and either
 * shows it at once or fetches it from the server first. fillUserInfo does all the filling and can
 * run many times, because the account callbacks call it again when data changes. The cover is
 * blurred and faded in, and Palette colours from it retint the tabs, text, toolbar and status bar.
 */
package com.aldezo.base.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.DeviceInfo;
import com.aldezo.base.R;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.fragment.HomePageFragment;
import com.aldezo.base.fragment.me.SimpleFfFragment;
import com.aldezo.base.fragment.me.SimpleStatusFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.UserManager;
import com.aldezo.base.module.DisplayUser;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.ColorUtils;
import com.aldezo.base.utils.Log;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.StringImagePreviewable;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 用户主页
 */
public class UserDetailActivity extends BaseActivity implements AccountManager.OnUserChangeListener {

    private static final String TAG = UserDetailActivity.class.getSimpleName();

    private CoordinatorLayout mCoorLayout;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;

    private CollapsingToolbarLayout mToolbarLayout;
    private ProfileView mPv;
    private ImageView mCoverIv;
    private TextView mNameTv, mCountTv, mFocusBtn;
    private TabLayout mTl;
    private ViewPager mVp;

    /**
     * The user on screen. Set by onPostCreate and fillUserInfo, saved in onSaveInstanceState, and
     * checked by the account callbacks to choose between refilling and reloading.
     */
    private User mUser;
    /**
     * The pages read by DetailAdapter. Created on the first fill, then cleared and refilled on
     * each later fill, so the adapter always reads the current list.
     */
    private List<AbsPagerFragment> mFragments = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);

        mCoorLayout = (CoordinatorLayout) findViewById(R.id.activity_user_detail);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.user_detail_app_bar);
        mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.user_detail_toolbar_layout);

        mPv = (ProfileView) findViewById(R.id.user_detail_profile);
        mCoverIv = (ImageView) findViewById(R.id.user_detail_cover);

        mNameTv = (TextView) findViewById(R.id.user_detail_name_tv);
        mCountTv = (TextView) findViewById(R.id.user_detail_ff_count);
        mFocusBtn = (TextView) findViewById(R.id.user_detail_focus_btn);
        mToolbar = (Toolbar) findViewById(R.id.user_detail_toolbar);

        mTl = (TabLayout) findViewById(R.id.user_detail_tab_layout);
        mVp = (ViewPager) findViewById(R.id.user_detail_vp);

        // White is only the starting title colour; the Palette step in fillUserInfo may replace it
        // with colours taken from the cover.
        mToolbarLayout.setExpandedTitleColor(getResources().getColor(android.R.color.white));
        mToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(android.R.color.white));
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        int width = DeviceInfo.getScreenWidth(this);
        // The app bar is 16:9 of the screen width with integer division; a 1080 px width gives
        // 9720 / 16 = 607 px.
        int appBarHeight = width * 9 / 16;
        Log.v(TAG, "appBarHeight=" + appBarHeight);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // When the layout gave no params, new ones are made at full width with the computed
        // height.
        if (params == null) {
            params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, appBarHeight);
        } else {
            params.height = appBarHeight;
        }
        mAppBarLayout.setLayoutParams(params);

        if (DeviceInfo.hasNavBar(this)) {
            // 48 dp of bottom padding, converted to pixels by density (48 × 3.0 = 144 px), keeps
            // the last pager content clear of the navigation bar that immersive() lets the layout
            // draw under.
            mVp.setPadding(0, 0, 0, (int) (48 * getResources().getDisplayMetrics().density));
        }
        // Paired with the unregister in onDestroy, so account callbacks stop reaching this page
        // once it is gone.
        AccountManager.getInstance(this).registerOnUserChangeListener(this);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Saved state comes before the intent, so after recreation the page shows the last user it
        // displayed, including one that was fetched from the server.
        if (savedInstanceState != null) {
            mUser = (User) savedInstanceState.getSerializable("key_user");
        } else {
            mUser = (User) getIntent().getSerializableExtra("key_user");
        }
        // Your own page is shown from the object already held, without a network request; with no
        // user object at all, the id falls back to 0 when the intent has no "user_id".
        if (mUser == null || !AccountManager.getInstance(this).isMyself(mUser)) {
            // 别人的主页从服务器取, 带上关注状态
            loadUser(mUser == null ? getIntent().getLongExtra("user_id", 0) : mUser.id);
        } else {
            fillUserInfo(mUser);
        }
    }

    /**
     * Fetches the user asynchronously. A success with data goes through fillUserInfo, which also
     * replaces mUser; a failure or empty data leaves the page as it is.
     */
    private void loadUser(long user_id) {
        UserManager.getInstance(this).getUserInfo(user_id, new RequestCallback<User>() {
            @Override
            public void callback(ReturnInfo<User> returnInfo, String callbackId) {
                if (returnInfo.isSuccess()) {
                    User u = returnInfo.getData();
                    if (u != null) {
                        fillUserInfo(u);
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved without a user, so restoring then falls back to the intent.
        if (mUser != null) {
            outState.putSerializable("key_user", mUser);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration made in onCreate.
        AccountManager.getInstance(this).unregisterOnUserChangeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports handled by default; only unknown items go to the superclass.
        boolean result = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.user_detail_quit_login) {
            // Logging out closes the page, since the profile on screen belonged to that account.
            AccountManager.getInstance(this).logout();
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags each time the window regains focus, so they hold after another
        // window such as a dialog has taken focus.
        if (hasFocus) {
            immersive();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the flags once the keyboard is hidden again.
        if (newConfig.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
            immersive();
        }
    }

    /**
     * 沉浸式模式。虚拟按键(Navigation Bar)
     */
    private void immersive() {
        // These system UI flags need KitKat; on older versions the system bars are left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // The LAYOUT flags let content draw behind the status and navigation bars. This is why
        // onCreate pads the pager when a navigation bar exists.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; // 只有用户操作屏幕才会触发系统view显示.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hiding the status bar is added only from Lollipop.
            visibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Puts a user on screen. It can run many times (from onPostCreate, loadUser and both account
     * callbacks), and each run rebuilds the listeners, the menu, the pages and the cover from the
     * given user.
     */
    private void fillUserInfo(final User user) {
        mUser = user;

        mPv.setUser(user);
        // The listener holds this call's user, so the preview opens the avatar of the user last
        // filled.
        mPv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDispatcher.imagePreviewActivity(UserDetailActivity.this,
                        new StringImagePreviewable(user.getAvailableAvatar()));
            }
        });

        mNameTv.setText(user.nickname);
        // Shows the follow count and the fan count, joined by a space.
        mCountTv.setText(getString(R.string.text_me_follows_count, user.user_follow)
                + " " + getString(R.string.text_me_fans_count, user.user_fans));
        // 自己的主页不显示关注按钮; 1 和 3 是已关注
        final boolean followed = user.follow_status == DisplayUser.STATUS_I_FOLLOW || user.follow_status == DisplayUser.STATUS_FOLLOW_EACH;
        // Checked per fill, so the button shows or hides again if the user changes.
        mFocusBtn.setVisibility(AccountManager.getInstance(this).isMyself(user) ? View.GONE : View.VISIBLE);
        mFocusBtn.setText(followed ? R.string.btn_has_focused : R.string.btn_focus);
        // The followed flag is fixed when the page is filled, so the button only changes after
        // fillUserInfo runs again, for example through loadUser from onUserInfoChanged.
        mFocusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (followed) {
                        AccountManager.getInstance(UserDetailActivity.this).cancelFollow(user.id);
                    } else {
                        AccountManager.getInstance(UserDetailActivity.this).follow(user.id);
                    }
                } catch (AccountManager.NotLoginException e) {
                    // Following needs a login, so a guest gets the quick login dialog instead.
                    showQuickLoginDialog();
                }
            }
        });

        // Clearing first keeps repeated fills from stacking duplicate items; other users' pages
        // end up with an empty menu.
        mToolbar.getMenu().clear();
        Log.v(TAG, "fillUserInfo isMySelf=" + AccountManager.getInstance(this).isMyself(user));
        if (AccountManager.getInstance(this).isMyself(user)) {
            // Only your own page gets the menu with the quit login item.
            mToolbar.inflateMenu(R.menu.menu_user_detail);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean handled = false;
                    int id = item.getItemId();
                    if (id == R.id.user_detail_quit_login) {
                        AccountManager.getInstance(UserDetailActivity.this).logout();
                        finish();
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        // The same list object is reused, so any adapter reading it sees the new pages.
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        } else {
            mFragments.clear();
        }
        HomePageFragment infoFragment = new HomePageFragment();
        infoFragment.setUser(user);
        mFragments.add(infoFragment);
        // Pages are info, then status only for student series users, then follows and fans: three
        // or four tabs.
        if (user.isStudentSeries()) {
            SimpleStatusFragment statusFragment = new SimpleStatusFragment();
            statusFragment.setUser(user);
            mFragments.add(statusFragment);
        }
        // 1: follows, 2: fans
        SimpleFfFragment followFragment = new SimpleFfFragment();
        followFragment.setUser(user, 1);
        mFragments.add(followFragment);
        SimpleFfFragment fansFragment = new SimpleFfFragment();
        fansFragment.setUser(user, 2);
        mFragments.add(fansFragment);

        // A new adapter on each fill makes the pager and tabs pick up the rebuilt list.
        DetailAdapter adapter = new DetailAdapter(getSupportFragmentManager());
        mVp.setAdapter(adapter);
        // The offscreen limit equals the page count, so all pages stay alive; with four tabs the
        // limit is 4.
        mVp.setOffscreenPageLimit(adapter.getCount());
        // Tab titles come from DetailAdapter.getPageTitle.
        mTl.setupWithViewPager(mVp);

        // Without an avatar the cover and all colours stay as the layout set them.
        if (!TextUtils.isEmpty(user.getAvailableAvatar())) {
            Glide.with(this).load(user.getAvailableAvatar()).asBitmap().
                    transform(new BlurTransformation(this, 20))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource != null) {
                                // Fades the cover from fully transparent to opaque over the
                                // platform's long animation time.
                                final ObjectAnimator alpha = ObjectAnimator.ofFloat(mCoverIv, "alpha", 0f, 1f);
                                alpha.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
                                alpha.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        // The bitmap is set as the fade starts at alpha 0, so it
                                        // appears gradually instead of popping in.
                                        mCoverIv.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        // Drops the listener once the fade is done, so it runs
                                        // only for this one animation.
                                        alpha.removeAllListeners();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                alpha.start();
                                // Builds the palette asynchronously from the blurred bitmap, so
                                // the colours match the cover as shown.
                                Palette.from(resource).generate(new Palette.PaletteAsyncListener() {

                                    @Override
                                    public void onGenerated(Palette palette) {
                                        // The light muted swatch drives all colours; if the image
                                        // has none, the page keeps its current colours.
                                        Palette.Swatch s = palette.getLightMutedSwatch();
                                        if (s != null) {
                                            int rgb = s.getRgb();
                                            // tc is the swatch's body text colour. The darker
                                            // variants are for the collapsed title and status bar,
                                            // and the inverse colour is for unselected tabs.
                                            int tc = s.getBodyTextColor();
                                            int darkRgb = ColorUtils.makeDarkColor(rgb);
                                            int darkTc = ColorUtils.makeDarkColor(tc);
                                            int inverseTc = ColorUtils.getInverseColor(tc);
                                            // Unselected tabs use the inverse colour and the
                                            // selected tab uses tc, matching the indicator.
                                            mTl.setTabTextColors(inverseTc, tc);
                                            mTl.setSelectedTabIndicatorColor(tc);
                                            mNameTv.setTextColor(tc);
                                            mCountTv.setTextColor(tc);

                                            // ObjectAnimator.ofArgb needs Lollipop. Older versions
                                            // jump straight to the final colours in the else
                                            // branch.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                                int primaryColor = getResources().getColor(R.color.color_primary);
                                                int primaryDarkColor = getResources().getColor(R.color.color_primary_dark);
                                                AnimatorSet set = new AnimatorSet();
                                                ObjectAnimator statusBarScrimColor = ObjectAnimator.ofArgb(mToolbarLayout,
                                                        "StatusBarScrimColor", Color.TRANSPARENT, darkRgb);
                                                ObjectAnimator contentScrimColor = ObjectAnimator.ofArgb(mToolbarLayout,
                                                        "contentScrimColor", primaryColor, rgb);
                                                ObjectAnimator expandedTitleColor = ObjectAnimator.ofArgb(mToolbarLayout,
                                                        "expandedTitleColor", Color.WHITE, tc);
                                                ObjectAnimator collapsedTitleTextColor = ObjectAnimator.ofArgb(mToolbarLayout,
                                                        "collapsedTitleTextColor", Color.WHITE, darkTc);
                                                Window window = getWindow();
                                                // The status bar colour only takes effect with this
                                                // flag. It is first set directly to the final
                                                // colour, then animated from the primary dark
                                                // colour.
                                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                                window.setStatusBarColor(darkRgb);
                                                ObjectAnimator statusBarColor = ObjectAnimator.ofArgb(window, "statusBarColor", primaryDarkColor, darkRgb);
                                                // All five colour animations start together and run
                                                // side by side.
                                                set.play(statusBarScrimColor).with(contentScrimColor).with(expandedTitleColor).
                                                        with(collapsedTitleTextColor).with(statusBarColor);
                                                set.start();
                                            } else {
                                                // The same target colours as the animated branch,
                                                // but set at once, with the status bar colour going
                                                // through the coordinator layout.
                                                mToolbarLayout.setContentScrimColor(rgb);
                                                mToolbarLayout.setExpandedTitleColor(tc);
                                                mToolbarLayout.setCollapsedTitleTextColor(darkTc);
                                                mToolbarLayout.setStatusBarScrimColor(darkRgb);
                                                mCoorLayout.setStatusBarBackgroundColor(darkRgb);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        }
    }

    @Override
    public void onUserChanged(User user, boolean online) {
        if (AccountManager.getInstance(this).isMyself(mUser)) {
            fillUserInfo(user);
        }
    }

    @Override
    public void onUserInfoChanged(User user) {
        // Your own page refills with the new data, while another user's page is fetched again.
        // With no user yet, nothing happens.
        if (AccountManager.getInstance(this).isMyself(mUser)) {
            fillUserInfo(user);
        } else if (mUser != null) {
            // 关注或取消关注后, 重新取这个用户的粉丝数和关注状态
            loadUser(mUser.id);
        }
    }

    @Override
    public void onUserLogout() {

    }

    /**
     * Serves the pages straight from mFragments, so the count and titles follow the list filled by
     * fillUserInfo.
     */
    private class DetailAdapter extends FragmentStatePagerAdapter {

        public DetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already prepared in the list, with its user set, rather than
            // creating one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page supplies its own tab title.
            return mFragments.get(position).getTitle(UserDetailActivity.this);
        }
    }
}
