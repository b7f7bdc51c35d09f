/*
 * Wraps a DisplayUser as a list item using layout_display_user and DisplayUserHolder. The
 * hideAction flag starts false and is a public field, and its getter and setter read and write
 * that same field.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.DisplayUserHolder;
import com.aldezo.base.module.DisplayUser;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 用户头像、标题、头衔
 */
public class DisplayUserDelegate extends AnnotationDelegate<DisplayUser> {

    @LayoutID
    public int layoutId = R.layout.layout_display_user;
    @HolderClass
    public Class<DisplayUserHolder> holderClass = DisplayUserHolder.class;

    public boolean hideAction = false;

    public DisplayUserDelegate(DisplayUser displayUser) {
        super(displayUser);
    }

    public boolean isHideAction() {
        return hideAction;
    }

    public void setHideAction(boolean hideAction) {
        this.hideAction = hideAction;
    }
}
