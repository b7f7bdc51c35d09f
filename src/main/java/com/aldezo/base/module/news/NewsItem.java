/*
 * A news headline item parsed from JSON.
 */
package com.aldezo.base.module.news;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 头条
 */
public class NewsItem implements Serializable {
    public long id;
    public String title;
    public String preview;
    public String description;

    /**
     * @return 摘要，没有时用标题
     */
    public String getDetail() {
        // Returns title when description is null or empty. For example, description "" gives the
        // title.
        return TextUtils.isEmpty(description) ? title : description;
    }
}
