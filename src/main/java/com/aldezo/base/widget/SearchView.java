package com.aldezo.base.widget;

/**
 * 搜索控件的回调（搜索界面用系统的 android.support.v7.widget.SearchView 驱动它）
 */
public class SearchView {

    /**
     * Only a holder for the listener; this class is not a view itself.
     */
    public interface OnSearchListener {
        /** 提交了一次搜索 */
        void onSearchHappened(String content);

        /** 搜索框被清空 */
        void onSearchClear();

        /** 搜索框关闭 */
        void onClose();
    }
}
