package com.aldezo.base.fragment;

/**
 * ViewPager中的一页
 */
public abstract class AbsPagerFragment extends BaseFragment {

    public interface OnPagerChangeListener {
        void onPagerChange();
    }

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
     * @return true if the back press was consumed by this page
     */
    public boolean onBackPressed() {
        return false;
    }
}
