// Stand-in for com.nulldreams.adapter.annotation.AnnotationDelegate (nulldreams "adapter" library, served by no
// registry), written from this project's calls.
package com.nulldreams.adapter.annotation;

import com.nulldreams.adapter.AbsDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.impl.LayoutImpl;
import com.nulldreams.adapter.widget.OnItemClickListener;
import com.nulldreams.adapter.widget.OnItemLongClickListener;

import java.lang.reflect.Field;

/**
 * A delegate whose layout and holder class come from its public fields marked {@link LayoutID} and
 * {@link HolderClass}. The fields are read on first use: subclass initializers run after this constructor.
 */
public abstract class AnnotationDelegate<T> extends AbsDelegate<T> {

    private int mLayout = 0;
    private Class<? extends AbsViewHolder> mHolderClass = null;

    public AnnotationDelegate(T source) {
        super(source);
    }

    @Override
    public int getLayout() {
        if (mLayout == 0) {
            mLayout = (Integer) readField(LayoutID.class);
        }
        return mLayout;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends AbsViewHolder> getHolderClass() {
        if (mHolderClass == null) {
            mHolderClass = (Class<? extends AbsViewHolder>) readField(HolderClass.class);
        }
        return mHolderClass;
    }

    @Override
    public OnItemClickListener<LayoutImpl, AbsViewHolder> getOnItemClickListener() {
        return null;
    }

    @Override
    public OnItemLongClickListener<LayoutImpl, AbsViewHolder> getOnItemLongClickListener() {
        return null;
    }

    @Override
    public int[] getOnClickIds() {
        return new int[0];
    }

    @Override
    public int[] getOnLongClickIds() {
        return new int[0];
    }

    /** the value of the field marked with the annotation, the most derived class winning */
    private Object readField(Class<? extends java.lang.annotation.Annotation> annotation) {
        for (Class<?> c = getClass(); c != AnnotationDelegate.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    try {
                        field.setAccessible(true);
                        return field.get(this);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalStateException("no @" + annotation.getSimpleName() + " field in " + getClass().getName());
    }
}
