/*
 * Adds a selection mode on top of DelegateAdapter for download lists. It switches every Selectable
 * item in or out of selection mode, selects or clears them all at once, and reports whether all or
 * any items are selected. Items that are not Selectable, such as a footer, are skipped by every
 * loop.
 */
package com.aldezo.base.download.realm;

import android.content.Context;

import com.aldezo.base.download.Selectable;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

public class DAdapter extends DelegateAdapter implements Selectable{
    private static final String TAG = DAdapter.class.getSimpleName();
    public DAdapter(Context context) {
        super(context);
    }


    @Override
    public boolean isSelected() {
        return false;
    }

    /**
     * Returns true when no Selectable item is unselected, so an empty list, or one holding only
     * non-selectable items, counts as all selected.
     */
    public boolean isAllSelected() {
        boolean flag = true;
        for (LayoutImpl impl : getList()) {
            if (impl instanceof Selectable) {
                if (!((Selectable) impl).isSelected()) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Redraws the whole list after changing every item's flag.
     */
    public void setAllSelected(boolean selected) {
        for (LayoutImpl impl : getList()) {
            if (impl instanceof Selectable) {
                ((Selectable) impl).setSelected(selected);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * This is the adapter's own mode flag; items receive their own copy in setSelectable.
     */
    private boolean isSelectable;
    @Override
    public boolean isSelectable() {
        return isSelectable;
    }

    /**
     * Leaving selection mode also clears every item's selection, so re-entering it starts with
     * nothing checked.
     */
    @Override
    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
        for (LayoutImpl impl : getList()) {
            if (impl instanceof Selectable) {
                ((Selectable) impl).setSelectable(selectable);
            }
        }
        if (!selectable) {
            setAllSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setSelected(boolean selected) {

    }

    /**
     * Stops at the first selected item, and returns false for an empty list.
     */
    public boolean hasSelectedItems() {
        boolean flag = false;
        for (LayoutImpl impl : getList()) {
            if (impl instanceof Selectable) {
                if (((Selectable) impl).isSelected()) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

}
