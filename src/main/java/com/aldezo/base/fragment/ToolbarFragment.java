/*
 * Base class for fragments whose view is a fixed toolbar layout plus a content frame. Subclasses
 * cannot override onCreateView; they return their body from onCreateContentView, and onViewCreated
 * adds it into the frame. The title comes from getTitle. A menu is inflated only when getMenu
 * returns a non-zero resource, and its item clicks go to onMenuItemClick.
 */
package com.aldezo.base.fragment;

import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.aldezo.base.R;

public abstract class ToolbarFragment extends BaseFragment {

    private Toolbar mToolbar;
    private FrameLayout mContentLayout;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation;

        if (enter) {
            animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            // Both directions use the platform fade with the duration set to 120 ms, whatever the
            // transit type.
            animation.setDuration(120);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            animation.setDuration(120);
        }

        return animation;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Final, so every subclass gets the same toolbar-plus-frame layout and must supply its
        // body through onCreateContentView.
        return inflater.inflate(R.layout.fragment_tool_bar, null, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        mContentLayout = (FrameLayout) view.findViewById(R.id.content_layout);

        mToolbar.setTitle(getTitle(getContext()));
        // 0 means no menu, and in that case no click listener is installed either.
        if (getMenu() != 0) {
            mToolbar.inflateMenu(getMenu());
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return ToolbarFragment.this.onMenuItemClick(item);
                }
            });
        }

        // Runs after the toolbar is set up, so a subclass building its content can already use
        // getToolbar.
        mContentLayout.addView(onCreateContentView(getLayoutInflater(savedInstanceState)));

    }

    @NonNull
    public abstract View onCreateContentView(LayoutInflater inflater);

    public Toolbar getToolbar() {
        // Null until onViewCreated has run.
        return mToolbar;
    }

    @MenuRes
    public int getMenu() {
        return 0;
    }

    public boolean onMenuItemClick(MenuItem item) {
        // Default handler, so the click is reported as not handled.
        return false;
    }

}
