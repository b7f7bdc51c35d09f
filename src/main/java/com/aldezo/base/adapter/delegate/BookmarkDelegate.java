/*
 * Wraps a Bookmark as a list item using layout_bookmark and BookmarkHolder. It also carries two
 * per-row flags, longClickable and canceled, which both start false. This class only stores and
 * returns them; code that reads them decides what they change.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.BookmarkHolder;
import com.aldezo.base.module.course.Bookmark;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 书签
 */

public class BookmarkDelegate extends AnnotationDelegate<Bookmark> {

    private boolean longClickable = false;
    private boolean canceled = false;

    @LayoutID
    public int layoutId = R.layout.layout_bookmark;
    @HolderClass
    public Class<BookmarkHolder> holderClass = BookmarkHolder.class;

    public BookmarkDelegate(Bookmark bookmark) {
        super(bookmark);
    }

    public boolean isLongClickable() {
        return longClickable;
    }

    public void setLongClickable(boolean longClickable) {
        this.longClickable = longClickable;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
