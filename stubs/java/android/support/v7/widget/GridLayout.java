// Stand-in for android.support.v7.widget.GridLayout (gridlayout-v7, not served by any registry): the framework's
// android.widget.GridLayout does the same grid layout; spec(), FILL, Spec and LayoutParams are inherited from it.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {

    /**
     * Only this constructor exists here; the library also has GridLayout(Context).
     */
    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
