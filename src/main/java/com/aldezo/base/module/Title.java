package com.aldezo.base.module;

/**
 * 列表中的标题行
 */
public class Title {
    public String title;
    public String sub_title;

    public Title(String title, String sub_title) {
        this.title = title;
        this.sub_title = sub_title;
    }
}
