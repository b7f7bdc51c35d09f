/*
 * Discovery page entry holding the id, title, icon and link_url of a web module.
 */
package com.aldezo.base.module;

import java.io.Serializable;

/**
 * 发现页的一个网页模块
 */
public class DiscoveryItem implements Serializable {
    public long id;
    public String title;
    public String icon;
    public String link_url;
}
