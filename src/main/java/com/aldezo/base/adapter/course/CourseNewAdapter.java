/*
 * Holds an edit-mode flag and pushes it to every row that implements Editable. Each toggle,
 * whether on or off, also clears the selection of every Selectable row and then redraws the list.
 */
package com.aldezo.base.adapter.course;

import android.content.Context;

import com.aldezo.base.widget.Editable;
import com.aldezo.base.download.Selectable;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

public class CourseNewAdapter extends DelegateAdapter implements Editable {

    private boolean isEditable = false;

    public CourseNewAdapter(Context context) {
        super(context);
    }

    @Override
    public boolean editable() {
        return isEditable;
    }

    @Override
    public void setEditable(boolean editable) {
        isEditable = editable;
        for (int i = 0; i < getItemCount(); i++) {
            LayoutImpl layout = get(i);
            if (layout instanceof Editable) {
                ((Editable) layout).setEditable(isEditable);
            }
            // Selection is cleared on entering and on leaving edit mode, so no selection survives
            // a mode change.
            if (layout instanceof Selectable) {
                ((Selectable) layout).setSelected(false);
            }
        }

        notifyDataSetChanged();
    }
}
