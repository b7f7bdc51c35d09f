/*
 * Decides which kind of comment the logged-in user may post on a page, returning one of the three
 * rule constants.
 */
package com.aldezo.base;

import android.content.Context;

import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;

/**
 * 点评评论的规则：当前用户在某一页能发哪种评论
 */
public class Ruler {

    /** 不能评论 */
    public static final int RULE_NONE = 0;
    /** 老师点评（及学生在老师点评中的回复） */
    public static final int RULE_TEACHER = 1;
    /** 学生评论 */
    public static final int RULE_STUDENT = 2;

    /**
     * @param page      0: 老师点评页，1: 学生评论页
     * @param statusOwnerOrMe 点评作品的作者（或当前用户）
     * @param replyTo   被回复的用户，可为null
     * @return 评论类型，1 老师，2 学生，0 不能评论
     */
    public static int rule(Context context, int page, User statusOwnerOrMe, User replyTo) {
        User me = AccountManager.getInstance(context).getMe();
        if (me == null) {
            // Without a logged-in user, nothing can be posted.
            return RULE_NONE;
        }
        // Page 0 is the teacher-review page; any other page value falls through to the student
        // rules.
        if (page == 0) {
            if (me.isTeacher()) {
                return RULE_TEACHER;
            }
            // 作品作者只能回复老师的点评
            if (replyTo != null && me.equals(statusOwnerOrMe)) {
                // For example, a student author replying on page 0 gets 1, while the same author
                // with replyTo null gets 0.
                return RULE_TEACHER;
            }
            return RULE_NONE;
        }
        if (me.isStudio()) {
            // Studio accounts cannot post student comments.
            return RULE_NONE;
        }
        return RULE_STUDENT;
    }
}
