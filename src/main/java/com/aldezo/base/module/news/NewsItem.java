package com.aldezo.base.module.news;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 头条
 */
public class NewsItem implements Serializable {
    public long id;
    public String title;
    public String preview;
    public String description;
    public String link_url;
    public Date create_time;

    /**
     * @return 摘要，没有时用标题
     */
    public String getDetail() {
        return TextUtils.isEmpty(description) ? title : description;
    }
}
