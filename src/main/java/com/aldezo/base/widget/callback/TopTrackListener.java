package com.aldezo.base.widget.callback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 让覆盖在列表顶部的View随列表第一项一起滚动，第一项滚出后完全隐藏
 */
public class TopTrackListener extends RecyclerView.OnScrollListener {

    private ViewGroup mTrackedView;

    public TopTrackListener(ViewGroup trackedView) {
        mTrackedView = trackedView;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        View first = manager.findViewByPosition(0);
        int height = mTrackedView.getHeight();
        if (first == null) {
            mTrackedView.setTranslationY(-height);
        } else {
            mTrackedView.setTranslationY(Math.max(Math.min(manager.getDecoratedTop(first), 0), -height));
        }
    }
}
