/*
 * Contract for a component that supplies a DockBar.Dock and reacts to being clicked again.
 */
package com.aldezo.base.widget.dock;

import android.content.Context;
import android.view.View;

public interface Dockable {

    DockBar.Dock getDock(Context context);

    void onReClicked(View v);
}
