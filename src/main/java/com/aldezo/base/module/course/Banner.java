/*
 * Banner record with a type code limited at compile time to the five TYPE_ constants (1 to 5),
 * plus picture, link and title fields. getLinkUrl builds the link to open and adds the signed-in
 * user's token when AccountManager reports a user.
 */
package com.aldezo.base.module.course;

import android.content.Context;
import android.support.annotation.IntDef;

import com.aldezo.base.manager.AccountManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Banner {

    @IntDef({TYPE_DEFAULT, TYPE_TOPIC, TYPE_ACTIVITY, TYPE_RECOMMEND, TYPE_AD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static final int TYPE_DEFAULT = 1;   // 默认
    public static final int TYPE_TOPIC = 2;     // 专题
    public static final int TYPE_ACTIVITY = 3;  // 活动
    public static final int TYPE_RECOMMEND = 4; // 推荐
    public static final int TYPE_AD = 5;    // 广告

    public int id;
    public @Type
    int type;
    public String pic_url;
    public String link_url;
    public String title;

    /**
     * link_url must be non-null, because the StringBuilder constructor throws on null. The token
     * goes after "?" when the link has no query yet and after "&" otherwise. For example, "a.html"
     * becomes "a.html?" plus the token, and "a.html?x=1" becomes "a.html?x=1&" plus the token.
     * Without a user the link comes back unchanged.
     */
    public String getLinkUrl(Context context) {
        StringBuilder builder = new StringBuilder(link_url);
        if (AccountManager.getInstance(context).hasUser()) {
            if (builder.indexOf("?") >= 0) {
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append(AccountManager.getInstance(context).getMe().token_value);
        }
        return builder.toString();
    }

}
