/*
 * Dockable toolbar fragment whose custom tag is its runtime subclass's simple name, shared by
 * instances.
 */
package com.aldezo.base.fragment;

import com.aldezo.base.widget.dock.Dockable;

/**
 * dock类型的fragment
 */
public abstract class DockFragment extends ToolbarFragment implements Dockable {

    @Override
    public String getCustomTag() {
        return getClass().getSimpleName();
    }

}
