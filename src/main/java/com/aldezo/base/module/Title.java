/*
 * Plain holder for a list heading row's title and subtitle, with no logic.
 */
package com.aldezo.base.module;

/**
 * 列表中的标题行
 */
public class Title {
    public String title;
    public String sub_title;
}
