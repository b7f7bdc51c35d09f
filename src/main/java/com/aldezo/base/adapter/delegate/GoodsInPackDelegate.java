/*
 * Checkable row for one Goods item. It keeps its own selected flag and an optional state listener,
 * and gives the adapter a GoodsInPackClick as its item click listener. It is inflated from
 * layout_simple_goods and bound by GoodsInPackHolder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.event.GoodsInPackClick;
import com.aldezo.base.adapter.holder.GoodsInPackHolder;
import com.aldezo.base.module.course.Goods;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;
import com.nulldreams.adapter.widget.OnItemClickListener;

/**
 * 课程配套商品列表中的一项，可勾选
 */
public class GoodsInPackDelegate extends AnnotationDelegate<Goods> {

    /**
     * onChange carries no arguments, so a listener has to read isSelected from the delegates
     * itself.
     */
    public interface OnStateChangeListener {
        void onChange();
    }

    @LayoutID
    public int layoutId = R.layout.layout_simple_goods;
    @HolderClass
    public Class<GoodsInPackHolder> holderClass = GoodsInPackHolder.class;

    /**
     * The selection is stored on the delegate, not the view holder, so it survives view recycling.
     */
    private boolean isSelected = false;
    private OnStateChangeListener mOnStateChangeListener;

    public GoodsInPackDelegate(Goods source) {
        super(source);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return mOnStateChangeListener;
    }

    /**
     * Returns a new GoodsInPackClick on every call instead of one cached instance.
     */
    @Override
    public OnItemClickListener getOnItemClickListener() {
        return new GoodsInPackClick();
    }
}
