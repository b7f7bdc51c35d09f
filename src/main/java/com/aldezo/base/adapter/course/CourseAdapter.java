/*
 * Shows a chapter list, sends taps on chapter rows to one listener, and tracks which chapter row
 * is the current one. setPlayingChapter and setPlayStatus both scan for the first row whose
 * chapter id matches. They reset the previously tracked row, mark the new row and redraw the whole
 * list. mLastPlayingDelegate is the state they share. If no row matches, nothing changes, not even
 * the previous row.
 */
package com.aldezo.base.adapter.course;

import android.content.Context;
import android.view.View;

import com.aldezo.base.PlayState;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.ChapterDelegate;
import com.aldezo.base.module.Chapter;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

public class CourseAdapter extends DelegateAdapter {

    public interface OnCourseClickListener {
        void onCourseClick(ChapterDelegate delegate);
    }

    private OnCourseClickListener mOnCourseClickListener = null;
    /**
     * Row most recently marked by setPlayingChapter or setPlayStatus. It is null until one of them
     * finds a match.
     */
    private ChapterDelegate mLastPlayingDelegate = null;

    public CourseAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(AbsViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // The view type compared here is the layout resource id, so only chapter rows get a click
        // listener.
        if (getItemViewType(position) == R.layout.layout_chapter_item) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolves the row at click time from the position captured at bind time. The
                    // instanceof check skips rows that are not chapters, and nothing happens while
                    // no listener is set.
                    LayoutImpl delegate = get(position);
                    if (delegate instanceof ChapterDelegate) {
                        ChapterDelegate chapterDelegate = (ChapterDelegate) delegate;
                        if (mOnCourseClickListener != null) {
                            mOnCourseClickListener.onCourseClick(chapterDelegate);
                        }
                    }
                }
            });
        }
    }

    /**
     * playable decides whether the matched row is marked selected, and the row is made selectable
     * either way. Example: calling with id 7 after a call with id 3 deselects row 3, sets its play
     * state to NONE and makes it unselectable, then selects row 7 when playable is true.
     */
    public void setPlayingChapter(long chapterId, boolean playable) {
        int count = getItemCount();
        if (count > 0) {
            for (int i=0;i<count;i++) {
                LayoutImpl delegate = get(i);
                if (delegate instanceof ChapterDelegate) {
                    ChapterDelegate chapterDelegate = (ChapterDelegate) delegate;
                    Chapter chapter = chapterDelegate.getSource();
                    if (chapter.id == chapterId) {
                        // The reset runs before the new row is assigned. If the same row matches
                        // again, it is first reset and then marked again, so it ends in the new
                        // state.
                        if (mLastPlayingDelegate != null) {
                            mLastPlayingDelegate.setSelected(false);
                            mLastPlayingDelegate.setPlayState(PlayState.NONE);
                            mLastPlayingDelegate.setSelectable(false);
                        }
                        chapterDelegate.setSelected(playable);
                        chapterDelegate.setSelectable(true);
                        mLastPlayingDelegate = chapterDelegate;
                        // The whole list is redrawn because the old and new rows may be anywhere
                        // in it.
                        notifyDataSetChanged();

                        break;
                    }
                }
            }
        }
    }

    public void setPlayStatus(long chapterId, PlayState state) {
        int count = getItemCount();
        if (count > 0) {
            for (int i=0;i<count;i++) {
                LayoutImpl delegate = get(i);
                if (delegate instanceof ChapterDelegate) {
                    ChapterDelegate chapterDelegate = (ChapterDelegate) delegate;
                    Chapter chapter = chapterDelegate.getSource();
                    if (chapter.id == chapterId) {
                        // Unlike setPlayingChapter, this leaves the previous row's selected flag
                        // alone and resets only its play state and selectability.
                        if (mLastPlayingDelegate != null) {
                            mLastPlayingDelegate.setPlayState(PlayState.NONE);
                            mLastPlayingDelegate.setSelectable(false);
                        }
                        chapterDelegate.setPlayState(state);
                        chapterDelegate.setSelectable(true);
                        mLastPlayingDelegate = chapterDelegate;
                        notifyDataSetChanged();

                        break;
                    }
                }
            }
        }
    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        mOnCourseClickListener = listener;
    }

}
