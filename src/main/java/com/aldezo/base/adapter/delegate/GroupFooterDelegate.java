/*
 * Holds a footer label string for a grouped list, with its layout and holder, plus an optional
 * click listener that the holder can fetch.
 */
package com.aldezo.base.adapter.delegate;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.GroupFooterHolder;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class GroupFooterDelegate extends AnnotationDelegate<String> {

    /**
     * Null until setOnClickListener is called; the getter returns whatever was last set, including
     * null.
     */
    private View.OnClickListener listener = null;

    @LayoutID
    public int layoutId = R.layout.layout_course_group_footer;

    @HolderClass
    public Class<GroupFooterHolder> holderClass = GroupFooterHolder.class;

    public GroupFooterDelegate(String source) {
        super(source);
    }

    /**
     * Resolves the string resource once, at construction, so the stored label does not follow
     * later configuration changes.
     */
    public GroupFooterDelegate(Context context, @StringRes int res) {
        this(context.getString(res));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return listener;
    }

}
