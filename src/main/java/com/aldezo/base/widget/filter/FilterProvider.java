/*
 * Pairs Checkable state with a numeric filter id and a name.
 */
package com.aldezo.base.widget.filter;

import android.widget.Checkable;

public interface FilterProvider extends Checkable {

    long getFilterId();

    String getFilterName();

}
