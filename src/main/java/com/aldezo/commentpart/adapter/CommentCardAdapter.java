package com.aldezo.commentpart.adapter;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

/**
 * 老师点评卡片列表（CardHeader、对话、CardFooter）的适配器
 */
public class CommentCardAdapter extends DelegateAdapter {

    public CommentCardAdapter(Context context) {
        super(context);
    }
}
