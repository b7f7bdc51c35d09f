/*
 * Channel (category) with an id and a name, Serializable so it can travel in Intents or a Parcel.
 */
package com.aldezo.base.module;

import java.io.Serializable;

/**
 * 频道 (分类)
 */
public class ChannelItem implements Serializable {
    public int id;
    public String name;
}
