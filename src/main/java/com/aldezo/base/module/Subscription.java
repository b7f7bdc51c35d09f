/*
 * Serializable record linking a user to a studio, with the studio's name, picture, chapter count,
 * status and creation time.
 */
package com.aldezo.base.module;

import java.io.Serializable;
import java.util.Date;

public class Subscription implements Serializable {

    public long id;
    public long user_id;
    public long studio_id;
    public String studio_name;
    public String studio_profile_pic;
    public int status;
    public Date create_time;

    public int studio_chapter_count;
}
