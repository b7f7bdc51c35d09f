/*
 * Base class for screens whose layout holds a Toolbar with id toolbar. Once content is set, that
 * Toolbar becomes the support action bar, shows an up arrow if the subclass asks for one, and can
 * get a centred title view. Pressing up then finishes the activity. autoGenerateToolbarColors
 * loads an image, takes its light muted colour and applies it to the Toolbar background and title.
 * On Lollipop and later it also sets a darkened form of that colour on the status bar.
 */
package com.aldezo.base.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.utils.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 带Toolbar的界面，布局中id为toolbar的Toolbar作为ActionBar
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * The Toolbar currently installed as the action bar. It is null until a layout containing one
     * is set.
     */
    private Toolbar mToolbar = null;

    /**
     * Decides both whether the up arrow is shown and whether pressing it finishes the activity.
     */
    public abstract boolean showAsUpEnable();

    /**
     * @return 居中标题，null则用普通标题
     */
    public CharSequence getTitleCenter() {
        return null;
    }

    /**
     * @return Toolbar是否覆盖在内容上
     */
    public boolean isTitleBarOverlay() {
        return false;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // onContentChanged runs after every setContentView. Returning early for the same Toolbar
        // avoids installing it again and adding a second centred title.
        if (toolbar == null || toolbar == mToolbar) {
            return;
        }
        mToolbar = toolbar;
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(showAsUpEnable());
        CharSequence titleCenter = getTitleCenter();
        if (titleCenter != null) {
            // The built-in title is hidden so only the centred TextView shows. That view uses the
            // Toolbar title text appearance so it looks the same.
            actionBar.setDisplayShowTitleEnabled(false);
            TextView titleTv = new TextView(mToolbar.getContext());
            TextViewCompat.setTextAppearance(titleTv, R.style.TextAppearance_Widget_AppCompat_Toolbar_Title);
            titleTv.setText(titleCenter);
            mToolbar.addView(titleTv, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled only when up is enabled. Otherwise it falls through to the
        // default handling.
        if (item.getItemId() == android.R.id.home && showAsUpEnable()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按图片的颜色设置Toolbar和状态栏颜色
     */
    public void autoGenerateToolbarColors(String imageUrl) {
        Glide.with(this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Glide can deliver the bitmap after the activity has finished. The Toolbar and
                // window are then left untouched.
                if (!isAlive()) {
                    return;
                }
                Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch s = palette.getLightMutedSwatch();
                        // If the image has no light muted swatch, the Toolbar keeps its current
                        // colours. The alive check is repeated because palette generation also
                        // finishes later.
                        if (s == null || !isAlive()) {
                            return;
                        }
                        mToolbar.setBackgroundColor(s.getRgb());
                        mToolbar.setTitleTextColor(s.getBodyTextColor());
                        // setStatusBarColor exists only from API 21, so older devices keep their
                        // status bar colour.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            getWindow().setStatusBarColor(ColorUtils.makeDarkColor(s.getRgb()));
                        }
                    }
                });
            }
        });
    }
}
