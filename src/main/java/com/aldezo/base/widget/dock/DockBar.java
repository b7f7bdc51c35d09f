package com.aldezo.base.widget.dock;

/**
 * 底部dock栏，每个 {@link Dockable} 页面提供一个 {@link Dock}
 */
public class DockBar {

    /**
     * dock栏中的一项
     */
    public static class Dock {
    }
}
