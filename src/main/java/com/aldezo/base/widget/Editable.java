package com.aldezo.base.widget;

public interface Editable {

    boolean editable();

    void setEditable(boolean editable);
}
