/*
 * Shows a nested list inside one outer row: the constructor prepares the inner RecyclerView once,
 * and each bind attaches the adapter the delegate builds for the context and then refreshes it.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.decoration.TeacherCommentContainerDecoration;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class TeacherCommentContainerHolder  extends AbsViewHolder<TeacherCommentContainerDelegate>{

    /**
     * Field initializers run after super(itemView) returns, so this lookup happens only once the
     * superclass has received the item view.
     */
    private RecyclerView mRv = (RecyclerView) findViewById(R.id.teacher_comment_rv);

    public TeacherCommentContainerHolder(View itemView) {
        super(itemView);
        // Set up once per holder rather than per bind, because each addItemDecoration call would
        // stack another decoration.
        mRv.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        mRv.addItemDecoration(new TeacherCommentContainerDecoration(itemView.getContext()));
    }

    @Override
    public void onBindView(Context context, TeacherCommentContainerDelegate teacherCommentContainerDelegate, int position, DelegateAdapter adapter) {
        mRv.setAdapter(teacherCommentContainerDelegate.getAdapter(context));
        teacherCommentContainerDelegate.getAdapter(context).notifyDataSetChanged();
    }
}
