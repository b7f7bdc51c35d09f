/*
 * Wraps one DChapter as a list row bound to layout_downloading_item and DChapterHolder. The row
 * carries UI state that is not stored with the chapter: selection flags, download speed and
 * progress, and a listener for long-press and check events.
 */
package com.aldezo.base.download.realm;

import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.download.Selectable;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class DChapterDelegate extends AnnotationDelegate<DChapter> implements Selectable {

    @LayoutID
    public int layoutId = R.layout.layout_downloading_item;
    @HolderClass
    public Class<DChapterHolder> holderClass = DChapterHolder.class;

    private boolean isSelected;
    private boolean isSelectable;
    private OnItemActionListener onItemActionListener;
    private long speed;

    private int progress;

    public DChapterDelegate(DChapter chapter) {
        super(chapter);
    }

    public long getSpeed() {
        return speed;
    }

    /**
     * Negative speeds are clamped to zero, so -5 is stored as 0.
     */
    public void setSpeed(long speed) {
        if (speed < 0) {
            this.speed = 0;
        } else {
            this.speed = speed;
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Rows are equal when their chapters are, which for DChapter means the same id. So a newly
     * built delegate for a chapter already in the list counts as present.
     */
    @Override
    public boolean equals(Object o) {
        if (null != o && o instanceof DChapterDelegate) {
            return ((DChapterDelegate) o).getSource().equals(getSource());
        }
        return false;
    }

    public OnItemActionListener getOnItemActionListener() {
        return onItemActionListener;
    }

    public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
        this.onItemActionListener = onItemActionListener;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public boolean isSelectable() {
        return isSelectable;
    }

    @Override
    public void setSelectable(boolean flag) {
        this.isSelectable = flag;
    }

    @Override
    public void setSelected(boolean flag) {
        this.isSelected = flag;
    }

    /**
     * Receives a row's long press and its selection changes, each with the row's chapter.
     */
    public interface OnItemActionListener {
        void onLongClick(View view, DChapter chapter);

        void onCheckChanged(View view, DChapter chapter, boolean isChecked);
    }
}
