/*
 * Holds one promotion record: the related User, source and membership codes, creation time,
 * withdrawal flag and price as text.
 */
package com.aldezo.base.module.me;

import com.aldezo.base.module.User;

import java.util.Date;

public class PromotionItem {
    public User user_id;
    public int id;
    public int source;
    public int membership_type;
    public Date create_time;
    public int is_withdrawal;
    public String price;
}
