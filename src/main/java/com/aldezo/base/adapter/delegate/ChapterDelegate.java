/*
 * Wraps a Chapter as a list item using layout_chapter_item and ChapterHolder, and stores per-row
 * state for that holder. The state is two Selectable flags that both start false, a new flag, and
 * a PlayState that starts at NONE.
 */
package com.aldezo.base.adapter.delegate;

import android.content.Context;

import com.aldezo.base.PlayState;
import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.ChapterHolder;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.utils.SpannableUtils;
import com.aldezo.base.download.Selectable;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 章节
 */

public class ChapterDelegate extends AnnotationDelegate<Chapter> implements Selectable {

    private boolean isSelectable;
    private boolean isSelected = false;

    private boolean isNew;
    /**
     * This stays NONE until setPlayState is called; nothing in this class moves it between states.
     */
    private PlayState playState = PlayState.NONE;

    @LayoutID
    public int layoutId = R.layout.layout_chapter_item;
    @HolderClass
    public Class<ChapterHolder> holderClass = ChapterHolder.class;

    public ChapterDelegate(Chapter chapter) {
        super(chapter);
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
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

    public CharSequence getTitleSpannable(Context context) {
        // SpannableUtils builds the title from the wrapped chapter and the current isNew value, so
        // call setNew first to change the result.
        return SpannableUtils.getChapterTitle(context, getSource(), isNew);
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public void setPlayState(PlayState playState) {
        this.playState = playState;
    }
}
