/*
 * Hosts one player fragment as a child inside a generated inner container and forwards every
 * public player call to it. onCreate either reuses the child that the child fragment manager
 * restored under its tag, or makes a new one. onCreateView builds an outer frame with an inner
 * frame carrying the container id. onViewCreated adds the child only when it is not already
 * attached, and the container id is saved so a restored child finds the same container after
 * recreation.
 */
package com.aldezo.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldezo.base.module.Chapter;

/**
 * 布局中的播放器位置: 在自己的容器里放一个{@link CcPlayFragment}, 并把调用转给它
 */
public class CcWrapperFragment extends Fragment {

    /**
     * onCreate looks the restored child up by this tag, so it must stay the same value that was
     * used when the child was added.
     */
    private static final String TAG_PLAY = "cc_play";
    private static final String KEY_CONTAINER_ID = "container_id";

    private CcPlayFragment mPlayFragment = null;
    /**
     * Stays NO_ID until onCreate restores a saved id or onCreateView generates one.
     */
    private int mContainerId = View.NO_ID;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID, View.NO_ID);
        }
        // After recreation the child manager has already brought back the player child, so reusing
        // it keeps that instance instead of creating a second player.
        Fragment restored = getChildFragmentManager().findFragmentByTag(TAG_PLAY);
        if (restored instanceof CcPlayFragment) {
            mPlayFragment = (CcPlayFragment) restored;
        } else {
            mPlayFragment = new CcPlayFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A restored id is reused so the restored child's container id matches the new inner
        // frame.
        if (mContainerId == View.NO_ID) {
            mContainerId = View.generateViewId();
        }
        // 根布局的id由<fragment>标签决定, 播放器放在里面的容器中
        FrameLayout layout = new FrameLayout(inflater.getContext());
        FrameLayout inner = new FrameLayout(inflater.getContext());
        // The player goes into this inner frame, which keeps it separate from the outer layout
        // whose id comes from the tag.
        inner.setId(mContainerId);
        layout.addView(inner);
        return layout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A restored child is already attached to the inner container, so the transaction only
        // runs when the child is new.
        if (!mPlayFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .replace(mContainerId, mPlayFragment, TAG_PLAY)
                    .commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, mContainerId);
    }

    /**
     * This and the forwarding methods below need onCreate to have run first, because mPlayFragment
     * is null until then.
     */
    public void setOnFullScreenCallback(CcPlayFragment.OnFullScreenCallback callback) {
        mPlayFragment.setOnFullScreenCallback(callback);
    }

    public void registerPlayerCallback(CcPlayFragment.PlayerCallback callback) {
        mPlayFragment.registerPlayerCallback(callback);
    }

    public void unregisterPlayerCallback(CcPlayFragment.PlayerCallback callback) {
        mPlayFragment.unregisterPlayerCallback(callback);
    }

    public boolean isFullScreen() {
        return mPlayFragment.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        mPlayFragment.setFullScreen(fullScreen);
    }

    public void pausePlay() {
        mPlayFragment.pausePlay();
    }

    public void resumePlay() {
        mPlayFragment.resumePlay();
    }

    public void play(int stopAt) {
        mPlayFragment.play(stopAt);
    }

    public void playCourse(Chapter course, int stopAt) {
        mPlayFragment.playCourse(course, stopAt);
    }

    public void setCourse(Chapter course) {
        mPlayFragment.setCourse(course);
    }
}
