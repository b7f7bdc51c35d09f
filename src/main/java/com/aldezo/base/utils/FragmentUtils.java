package com.aldezo.base.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 显示和隐藏 Fragment
 */
public class FragmentUtils {

    /**
     * 显示 fragment，还没有加入时加到 containerId 里
     */
    public static void showFragment(FragmentManager fm, Fragment fragment, int containerId) {
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(containerId, fragment);
        }
        // Allowing state loss lets this run after onSaveInstanceState without throwing, but the
        // change may be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }

    public static void hideFragment(FragmentManager fm, Fragment fragment) {
        // A fragment that was never added is left alone.
        if (fragment.isAdded()) {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }
}
