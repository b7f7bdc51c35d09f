package com.aldezo.base.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.graphics.Palette;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.utils.ColorUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * An activity with a {@link Toolbar} of id {@code toolbar} (the layout's own, or one put in by setContentView); it
 * becomes the support action bar as soon as the content view is set.
 */
public abstract class ToolbarActivity extends BaseActivity {

    private Toolbar mToolbar = null;

    public abstract boolean showAsUpEnable();

    /**
     * @return a title shown in the middle of the toolbar instead of the normal title, or null for the normal title
     */
    public CharSequence getTitleCenter() {
        return null;
    }

    /**
     * @return true when the toolbar put in by setContentView lies over the content instead of above it
     */
    public boolean isTitleBarOverlay() {
        return false;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, new FrameLayout(this), false));
    }

    /**
     * A content without a Toolbar of id {@code toolbar} gets one: above it, or over it when
     * {@link #isTitleBarOverlay()}.
     */
    @Override
    public void setContentView(View view) {
        if (view.findViewById(R.id.toolbar) != null) {
            super.setContentView(view);
            return;
        }
        Toolbar toolbar = new Toolbar(new ContextThemeWrapper(this, R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setId(R.id.toolbar);
        toolbar.setPopupTheme(R.style.ThemeOverlay_AppCompat_Light);
        TypedValue value = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        toolbar.setBackgroundColor(value.data);
        getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        int height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
        ViewGroup root;
        if (isTitleBarOverlay()) {
            root = new FrameLayout(this);
            root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            root = layout;
        }
        super.setContentView(root);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null || toolbar == mToolbar) {
            return;
        }
        mToolbar = toolbar;
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(showAsUpEnable());
        CharSequence titleCenter = getTitleCenter();
        if (titleCenter != null) {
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
        if (item.getItemId() == android.R.id.home && showAsUpEnable()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Colours the toolbar (and the status bar) after the muted light colours of the image.
     */
    public void autoGenerateToolbarColors(String imageUrl) {
        Glide.with(this).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (!isAlive() || mToolbar == null) {
                    return;
                }
                Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch s = palette.getLightMutedSwatch();
                        if (s == null || !isAlive()) {
                            return;
                        }
                        mToolbar.setBackgroundColor(s.getRgb());
                        mToolbar.setTitleTextColor(s.getBodyTextColor());
                        if (Build.VERSION.SDK_INT >= 21) {
                            getWindow().setStatusBarColor(ColorUtils.makeDarkColor(s.getRgb()));
                        }
                    }
                });
            }
        });
    }
}
