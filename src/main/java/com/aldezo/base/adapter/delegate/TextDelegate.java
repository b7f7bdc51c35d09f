/*
 * Wraps any CharSequence, so styled text works as well as a String, for a plain text row using
 * layout_text and TextHolder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.TextHolder;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class TextDelegate extends AnnotationDelegate<CharSequence> {

    @LayoutID
    public int layoutId = R.layout.layout_text;

    @HolderClass
    public Class<TextHolder> holderClass = TextHolder.class;

    public TextDelegate(CharSequence source) {
        super(source);
    }
}
