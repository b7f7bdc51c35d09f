/*
 * Wraps a Chapter as a list item using layout_choose_item and DownloadChooseHolder. It implements
 * Selectable with both flags starting false, and also holds a tip string. An OnSelectedChanged
 * listener, if one is set, lets other code react whenever selection is set.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.DownloadChooseHolder;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.download.Selectable;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 多选的会员章节
 */

public class DownloadChooseDelegate extends AnnotationDelegate<Chapter> implements Selectable {

    private boolean isSelectable;
    private boolean isSelected;

    private String tip;
    private OnSelectedChanged mChange;

    public interface OnSelectedChanged {
        void onSelectedChanged();
    }

    @LayoutID
    public int layoutId = R.layout.layout_choose_item;
    @HolderClass
    public Class<DownloadChooseHolder> holderClass = DownloadChooseHolder.class;

    public DownloadChooseDelegate(Chapter chapter) {
        super(chapter);
    }

    @Override
    public void setSelected(boolean selected) {
        // The listener runs after the field is written on every call, even when the value did not
        // change, and is skipped when none is set. setSelectable never calls it.
        this.isSelected = selected;
        if (getChange() != null) getChange().onSelectedChanged();
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.isSelectable = selectable;
    }

    @Override
    public boolean isSelectable() {
        return this.isSelectable;
    }


    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public OnSelectedChanged getChange() {
        return mChange;
    }

    public void setChange(OnSelectedChanged change) {
        mChange = change;
    }
}
