/*
 * Serializable category record with id, name, parent id, image, type and description. Its action
 * code is limited at compile time by the Action IntDef to the four ACTION_ constants (1 to 4).
 */
package com.aldezo.base.module.course;

import android.support.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Category implements Serializable{
    public int id;
    public String name;
    public int parent_id;
    public String image;
    public int type;
    public String description;

    public @Action int action;

    public int getAction(){
        return this.action;
    }

    @IntDef({ACTION_DEFAULT, ACTION_FREE, ACTION_TOPIC, ACTION_ACTIVITY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }

    public static final int ACTION_DEFAULT = 1; // 默认
    public static final int ACTION_FREE = 2; // 免费
    public static final int ACTION_TOPIC = 3; // 专题
    public static final int ACTION_ACTIVITY = 4; // 活动


    /**
     * Two categories are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof Category && ((Category) o).id == id;
    }
}
