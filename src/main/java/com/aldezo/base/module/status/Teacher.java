/*
 * A commenting teacher together with the current relation to them and their counts.
 */
package com.aldezo.base.module.status;

import com.aldezo.base.module.User;

import java.io.Serializable;

/**
 * 点评老师。follow_status: 1 已关注, 2 未关注, 3 互相关注, 4 粉丝
 */
public class Teacher implements Serializable {
    public User user_id;
    public int follow_status;
    public int comment_number;
    public int like_num;

    public boolean isFollowed() {
        // Both "followed" (1) and "mutual" (3) count as followed. "Fan" (4) does not.
        return follow_status == 1 || follow_status == 3;
    }
}
