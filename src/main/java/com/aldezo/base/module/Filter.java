/*
 * Gives one filter item an id and a display name.
 */
package com.aldezo.base.module;

import java.io.Serializable;

/**
 * 用于主页分类的过滤列表的Item,所有分类与来自服务器的分类是一致的
 */
@SuppressWarnings("unused")
public class Filter implements Serializable {

    //筛选id
    public int id;

    public String name;
}
