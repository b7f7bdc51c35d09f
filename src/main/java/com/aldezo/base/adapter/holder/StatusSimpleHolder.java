/*
 * Binds a compact status row. It shows a thumbnail built from the status image, the description,
 * the formatted creation time, a combined comment count and the like count. Tapping the row opens
 * the status detail screen. Views are found once in the constructor and reused; the click listener
 * is replaced on each bind, so it always refers to the status currently shown.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.StatusSimpleDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class StatusSimpleHolder extends AbsViewHolder<StatusSimpleDelegate> {
    private ImageView thumbIv;
    private TextView contentTv;
    private TextView timeTv;
    private TextView commentCountTv;
    private TextView likeCountTv;

    public StatusSimpleHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.simple_thumb);
        contentTv = (TextView) itemView.findViewById(R.id.simple_content);
        timeTv = (TextView) itemView.findViewById(R.id.simple_time);
        commentCountTv = (TextView) itemView.findViewById(R.id.simple_comment_count);
        likeCountTv = (TextView) itemView.findViewById(R.id.simple_like_count);
    }

    @Override
    public void onBindView(final Context context, StatusSimpleDelegate statusSimpleDelegate, int position,
                           DelegateAdapter adapter) {
        final Status status = statusSimpleDelegate.getSource();
        // The URL comes from FileUtils.makeImageThumbUrl applied to status.image, not from the
        // image URL itself.
        GlideManager.getInstance(context).display(FileUtils.makeImageThumbUrl(status.image), thumbIv);
        contentTv.setText(status.description);
        timeTv.setText(TimeUtils.formatStdTime(context, status.create_time));
        // Instructor and student comments are added before formatting, so 2 and 5 are shown as the
        // formatted count of 7.
        commentCountTv.setText(TimeUtils.formatCount(context, status.instructor_comment_num +
                status.student_comment_num));
        likeCountTv.setText(TimeUtils.formatCount(context, status.like_num));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens detail for the status captured in this bind, not one read again at click
                // time.
                ActivityDispatcher.statusDetail(context, status);
            }
        });
    }
}
