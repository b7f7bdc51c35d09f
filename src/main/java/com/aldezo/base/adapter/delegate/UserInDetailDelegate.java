/*
 * Wraps a Chapter as a list item that the adapter library draws with the user-in-detail layout and
 * UserInDetailHolder, both named through the annotated public fields.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.UserInDetailHolder;
import com.aldezo.base.module.Chapter;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class UserInDetailDelegate extends AnnotationDelegate<Chapter>{

    @LayoutID
    public int layoutId = R.layout.layout_user_in_detail;

    @HolderClass
    public Class<UserInDetailHolder> holderClass = UserInDetailHolder.class;

    public UserInDetailDelegate(Chapter source) {
        super(source);
    }
}
