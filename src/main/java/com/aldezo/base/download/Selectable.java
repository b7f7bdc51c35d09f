package com.aldezo.base.download;

/**
 * Implemented by items whose selection can be turned off. "Selectable" and "selected" are kept as
 * separate flags.
 */
public interface Selectable {

    /**
     * 该项是否可以被选择
     *
     * @param selectable boolean
     */
    void setSelectable(boolean selectable);

    /**
     * 得到该项是否可以被选择的状态
     *
     * @return 该项是否可以被选择
     */
    boolean isSelectable();

    /**
     * 该项是否是被选择的状态
     *
     * @param selected boolean
     */
    void setSelected(boolean selected);

    /**
     * 获取该项是否是被选择的状态
     *
     * @return boolean
     */
    boolean isSelected();
}
