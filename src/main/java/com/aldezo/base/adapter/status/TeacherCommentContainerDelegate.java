/*
 * Wraps a list of comments as one row whose holder shows a nested card. The first getAdapter call
 * builds the card's DelegateAdapter: a header from the first comment, one row per comment chosen
 * by content type and author, and a footer from the last comment paired with the status. The
 * status must already be stored as a parcelable under "status" before that first call. Later calls
 * return the cached adapter, so any change to the list or the context after that point is not
 * reflected.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;

import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class TeacherCommentContainerDelegate extends AnnotationDelegate<List<AdvancedComment>>{

    @LayoutID
    public int layoutId = R.layout.layout_teacher_comment_container;
    @HolderClass
    public Class<TeacherCommentContainerHolder> holderClass = TeacherCommentContainerHolder.class;
    private DelegateAdapter mAdapter;

    public TeacherCommentContainerDelegate(List<AdvancedComment> advancedComments) {
        super(advancedComments);
    }

    public DelegateAdapter getAdapter(Context context){
        if(mAdapter == null) {
            mAdapter = new DelegateAdapter(context);
            // The status is read once here and captured by the parser below.
            final Status status = (Status) getParcelable("status");
            // get(0) and the size()-1 index below need a non-empty list; an empty one throws
            // IndexOutOfBoundsException.
            mAdapter.add(new CardHeaderDelegate(getSource().get(0)));
            mAdapter.addAll(getSource(), new DelegateParser<AdvancedComment>() {
                @Override
                public LayoutImpl parse(DelegateAdapter adapter, AdvancedComment data) {
                    LayoutImpl delegate = null;
                    // 1: 文字评论，2: 语音评论
                    switch (data.content_type) {
                        case 1:
                            if (data.user_id.id == status.user_id.id)
                                delegate = new CardTextSDelegate(data);
                            else
                                delegate = new CardTextTDelegate(data);
                            break;
                        case 2:
                            delegate = new CardVoiceTDelegate(data);
                            break;
                    }
                    return delegate;
                }
            });
            // The footer comes last and carries the status, so CardFooterHolder can compare both
            // authors with the signed-in user.
            mAdapter.add(new CardFooterDelegate(getSource()
                    .get(getSource().size()-1), status));
        }
        return mAdapter;
    }
}
