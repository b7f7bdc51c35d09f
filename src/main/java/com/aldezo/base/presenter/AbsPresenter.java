/*
 * Declares the single teardown callback that every presenter must implement.
 */
package com.aldezo.base.presenter;

public interface AbsPresenter {
    void onDestroy();
}
