/*
 * Wraps one String as a debug list item and names the layout_debug_string layout and StringHolder
 * through the fields marked @LayoutID and @HolderClass.
 */
package com.aldezo.base.adapter.debug;

import com.aldezo.base.R;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class StringDelegate extends AnnotationDelegate<String> {
    public StringDelegate(String s) {
        super(s);
    }

    @LayoutID
    public int layoutId = R.layout.layout_debug_string;
    @HolderClass
    public Class<StringHolder> holderClass = StringHolder.class;

}
