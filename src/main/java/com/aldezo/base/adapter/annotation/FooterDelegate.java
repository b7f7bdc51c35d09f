/*
 * Wraps a Footer model for the load-more row. The annotated fields give the adapter library the
 * layout and the holder class to build. The two message strings replace the default tips that
 * FooterHolder shows, and setState writes straight into the wrapped Footer, so the next bind shows
 * the new state. The full-span flag is stored in isInStaggeredGrid.
 */
package com.aldezo.base.adapter.annotation;

import android.content.Context;

import com.aldezo.base.R;
import com.aldezo.base.adapter.FullSpannable;
import com.aldezo.base.module.Footer;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class FooterDelegate extends AnnotationDelegate<Footer> implements FullSpannable {
    private String emptyMsg;
    private String errorMsg;
    private boolean isInStaggeredGrid = false;

    @LayoutID public int layoutId = R.layout.layout_load_more_footer;
    @HolderClass public Class<FooterHolder> holderClass = FooterHolder.class;

    public FooterDelegate(Footer footer) {
        super(footer);
    }

    public String getEmptyMsg() {
        return emptyMsg;
    }

    public void setEmptyMsg(String emptyMsg) {
        this.emptyMsg = emptyMsg;
    }

    /**
     * Resolves the resource to a string at once, so later reads return that fixed text.
     */
    public void setEmptyMsg(Context context, int resId) {
        emptyMsg = context.getString(resId);
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public void setFullSpan(boolean fullSpan) {
        isInStaggeredGrid = fullSpan;
    }

    @Override
    public boolean isFullSpan() {
        return isInStaggeredGrid;
    }

    /**
     * Changes only the model, so the adapter must be refreshed before the holder rebinds with the
     * new state.
     */
    public void setState(int state) {
        getSource().setState(state);
    }
}
