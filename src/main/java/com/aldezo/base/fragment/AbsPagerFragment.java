/*
 * Pager page base that lets the host set one change listener, which onPageChange forwards to.
 * onBackPressed reports the back key as not handled unless a subclass overrides it.
 */
package com.aldezo.base.fragment;

/**
 * ViewPager中的一页
 */
public abstract class AbsPagerFragment extends BaseFragment {

    public interface OnPagerChangeListener {
        void onPagerChange();
    }

    /**
     * Holds a single listener: a new one replaces the old, and null makes onPageChange do nothing.
     */
    private OnPagerChangeListener mOnPagerChangeListener = null;

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        mOnPagerChangeListener = listener;
    }

    /**
     * 页面内容(如标题中的数量)改变时通知宿主
     */
    public void onPageChange() {
        if (mOnPagerChangeListener != null) {
            mOnPagerChangeListener.onPagerChange();
        }
    }

    /**
     * @return 是否已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }
}
