/*
 * Holds a group header's strings together with title and subtitle color resources, a
 * staggered-grid flag and an optional click listener. Holders read these through the getters, and
 * the setters can change them after construction. The colors default to the title and caption text
 * colors.
 */
package com.aldezo.base.adapter.delegate;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.GroupHeaderHolder;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class GroupHeaderDelegate extends AnnotationDelegate<String[]> {

    @LayoutID
    public int layoutId = R.layout.layout_course_group_header;

    /**
     * Defaults to false; the delegate only stores it, and whatever reads it decides how a
     * staggered grid is handled.
     */
    private boolean isDealWithStaggeredGridLayoutManager = false;

    private View.OnClickListener mListener;

    /**
     * Stores a color resource ID, not a resolved color, so the reader must resolve it with a
     * Context.
     */
    @ColorRes
    private int titleColorResource = R.color.text_color_title;

    @ColorRes
    private int subTitleColorResource = R.color.text_color_caption;

    @HolderClass
    public Class<GroupHeaderHolder> holderClass = GroupHeaderHolder.class;

    public GroupHeaderDelegate(String[] source) {
        super(source);
    }

    /**
     * Allocates an array the size of res and fills it in the same order, so each index of the
     * source matches the same index of res; an empty res gives an empty array.
     */
    public GroupHeaderDelegate(Context context, int[] res) {
        this(new String[res.length]);
        for (int i = 0; i < res.length; i++) {
            getSource()[i] = context.getString(res[i]);
        }
    }

    public boolean isDealWithStaggeredGridLayoutManager() {
        return isDealWithStaggeredGridLayoutManager;
    }

    public void setDealWithStaggeredGridLayoutManager(boolean dealWithStaggeredGridLayoutManager) {
        isDealWithStaggeredGridLayoutManager = dealWithStaggeredGridLayoutManager;
    }

    @ColorRes
    public int getTitleColorResource() {
        return titleColorResource;
    }

    public void setTitleColorResource(@ColorRes int titleColorResource) {
        this.titleColorResource = titleColorResource;
    }

    @ColorRes
    public int getSubTitleColorResource() {
        return subTitleColorResource;
    }

    public void setSubTitleColorResource(@ColorRes int subTitleColorResource) {
        this.subTitleColorResource = subTitleColorResource;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return mListener;
    }

}
