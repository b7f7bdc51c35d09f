/*
 * Plain record tying a user, a source id and type to a Status evaluation, with status and
 * timestamp.
 */
package com.aldezo.base.module;

import com.aldezo.base.module.status.Status;

import java.util.Date;

public class SupportItem {
    public long id;
    public long source_id;
    public int  type;
    public Status evaluation_data;
    public Date create_time;
    public User user_id;
    public int status;
}
