/*
 * A comment under a work, holding its author, its text or voice content, the voice length and the
 * related Status. Two comments are equal when their ids match.
 */
package com.aldezo.base.module.status;

import com.aldezo.base.module.User;

import java.io.Serializable;
import java.util.Date;

/**
 * 作品 (点评) 下的评论。content_type: 1 文字, 2 语音
 */
public class AdvancedComment implements Serializable {
    public long id;
    public User user_id;
    public int content_type;
    public String text_content;
    public String voice_content;
    public int voice_length;
    public Date comment_time;
    public Status evaluation_data;

    @Override
    public boolean equals(Object o) {
        return o instanceof AdvancedComment && ((AdvancedComment) o).id == id;
    }

    @Override
    public int hashCode() {
        // Uses the same bit fold as Long.hashCode, which keeps it consistent with the id-only
        // equals.
        return (int) (id ^ (id >>> 32));
    }
}
