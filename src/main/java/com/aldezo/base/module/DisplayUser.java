/*
 * Represents a user shown in a list together with the follow relation, whose status is compared
 * with the STATUS constants below.
 */
package com.aldezo.base.module;

import java.io.Serializable;
import java.util.Date;

/**
 * 来自服务器的被显示的用户对象
 */
@SuppressWarnings("unused")
public class DisplayUser implements Serializable {

    public long id;
    public long user_id;
    public long follow_user_id;
    public int status;
    public Date create_time;

    public User display_user_id;

    /**
     * 我没有关注该用户
     */
    public static final int STATUS_NOT_FOLLOW = 2;

    /**
     * 我关注了该用户
     */
    public static final int STATUS_I_FOLLOW = 1;

    /**
     * 我被该用户关注
     */
    public static final int STATUS_I_WAS_FOLLOW = 4;

    /**
     * 相互关注
     */
    public static final int STATUS_FOLLOW_EACH = 3;

}
