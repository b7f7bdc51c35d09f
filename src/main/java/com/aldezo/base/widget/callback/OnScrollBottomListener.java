package com.aldezo.base.widget.callback;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动到底部（停止滚动且不能再向下滚动）时回调，用于加载下一页
 */
public abstract class OnScrollBottomListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onScrollBottom(recyclerView, newState);
        }
    }

    public abstract void onScrollBottom(RecyclerView recyclerView, int newState);
}
