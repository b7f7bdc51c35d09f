/*
 * Gives presenters a one-way flag that becomes true once onDestroy has run, so later callbacks can
 * check it.
 */
package com.aldezo.base.presenter;

public class BasePresenter implements AbsPresenter {
    private boolean isDestroyed = false;

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void onDestroy() {
        isDestroyed = true;
    }
}
