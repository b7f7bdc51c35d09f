/*
 * Wraps a Chapter for a compact chapter row and keeps per-row UI state beside it: selection,
 * whether selection is allowed, play state and a click listener. It implements Selectable, so code
 * written against that interface can toggle selection without knowing the row type.
 */
package com.aldezo.base.adapter.delegate;

import android.view.View;

import com.aldezo.base.PlayState;
import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.QuickChapterHolder;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.download.Selectable;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class QuickChapterDelegate extends AnnotationDelegate<Chapter> implements Selectable {

    private View.OnClickListener clickListener;

    /**
     * Both selection flags default to false and are independent; setSelected does not check
     * isSelectable.
     */
    private boolean isSelected;

    private boolean isSelectable;

    /**
     * Starts as NONE; isPlaying is true only while this equals PLAYING, so every other state reads
     * as not playing.
     */
    private PlayState playState = PlayState.NONE;

    @LayoutID
    public int layoutId = R.layout.layout_course_quick_chapter;

    @HolderClass
    public Class<QuickChapterHolder> holderClass = QuickChapterHolder.class;

    public QuickChapterDelegate(Chapter source) {
        super(source);
    }

    public void setPlayState(PlayState playState) {
        this.playState = playState;
    }

    public PlayState getPlayState() {
        return playState;
    }

    public boolean isPlaying() {
        return playState == PlayState.PLAYING;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public void setSelectable(boolean isSelectable) {
        this.isSelectable = isSelectable;
    }

    @Override
    public boolean isSelectable() {
        return this.isSelectable;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
