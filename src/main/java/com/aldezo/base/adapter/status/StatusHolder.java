/*
 * Binds a Status row: the author's avatar, name and province, the category, the description, the
 * like and comment counts, an optional thumbnail sized by StatusDelegate, an evaluated badge and
 * the creation time. The else branches clear text, images and listeners, so a recycled holder
 * shows nothing from an earlier status. A like updates the Status object in place, marks the
 * button, plays a jump animation and refreshes the row when the animation ends. Taps on the
 * avatar, thumbnail, comment button and row open user or status screens. Comment and row taps are
 * ignored while the delegate is flagged as in details. Recycling clears the Glide loads on both
 * image views.
 */
package com.aldezo.base.adapter.status;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.AnimatorUtils;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.ChannelItem;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.FileUtils;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class StatusHolder extends AbsViewHolder<StatusDelegate> {

    private int mCardWidth = 0;

    public ProfileView statusProfileIv;
    public TextView nameTv;
    public TextView locationTv;
    public TextView categoryTv;
    public TextView stateTv;
    public TextView timeTv;
    public TextView contentTv;

    public ImageView statusThumbIv;
    public ImageView statusThumbUpIv;
    public ImageView statusCommentIv;

    public View thumbUpBtn;
    public View commentBtn;
    public TextView thumbUpCountTv;
    public TextView commentCountTv;


    public StatusHolder(View itemView) {
        super(itemView);

        statusProfileIv = (ProfileView) itemView.findViewById(R.id.status_profile);
        nameTv = (TextView) itemView.findViewById(R.id.status_name);
        locationTv = (TextView) itemView.findViewById(R.id.status_location);
        categoryTv = (TextView) itemView.findViewById(R.id.status_category);
        stateTv = (TextView) itemView.findViewById(R.id.status_state);
        timeTv = (TextView) itemView.findViewById(R.id.status_time);
        contentTv = (TextView) itemView.findViewById(R.id.status_text);
        statusThumbIv = (ImageView) itemView.findViewById(R.id.status_thumb);

        statusThumbUpIv = (ImageView) itemView.findViewById(R.id.status_thumb_up_iv);
        statusCommentIv = (ImageView) itemView.findViewById(R.id.status_comment_iv);
        thumbUpBtn = itemView.findViewById(R.id.status_thumb_up_btn);
        commentBtn = itemView.findViewById(R.id.status_comment_btn);

        thumbUpCountTv = (TextView) itemView.findViewById(R.id.status_thumb_up_count);
        commentCountTv = (TextView) itemView.findViewById(R.id.status_comment_count);

        mCardWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels - itemView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_middle) * 2;

    }

    @Override
    public void onBindView(final Context context, final StatusDelegate statusDelegate, final int position, final DelegateAdapter adapter) {
        final Status status = statusDelegate.getSource();
        // A delegate with no source returns at once and leaves the views as the last bind set
        // them.
        if (status == null) {
            return;
        }
        final User user = status.user_id;
        // me is read once at bind time and captured by the comment listener, so that listener sees
        // a later login only after the row rebinds.
        final User me = AccountManager.getInstance(context).getMe();
        if (user != null) {
            statusProfileIv.setUser(user);
            nameTv.setText(user.nickname);
            statusProfileIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.userActivity(context, user.id);
                }
            });

            locationTv.setText(user.province);
        } else {
            statusProfileIv.setUser(null);
            nameTv.setText(null);
            statusProfileIv.setOnClickListener(null);
            locationTv.setText(null);
        }

        ChannelItem channelItem = status.category;
        if (channelItem != null) {
            categoryTv.setText(channelItem.name);
        } else {
            categoryTv.setText(null);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one hides the text view.
        contentTv.setVisibility(TextUtils.isEmpty(status.description) ? View.GONE : View.VISIBLE);
        contentTv.setText(status.description);

        // Appending "" makes the count a string; an int passed to setText would be taken as a
        // string resource id.
        thumbUpCountTv.setText(status.like_num + "");
        // + is left-associative, so the two counts are added as ints before the concatenation; 2
        // instructor and 3 student comments show "5".
        commentCountTv.setText(status.instructor_comment_num + status.student_comment_num + "");

        if (status.hasImage()) {
            statusThumbIv.setVisibility(View.VISIBLE);
            String thumb = FileUtils.makeImageThumbUrl(status.image);

            GlideManager.getInstance(context).display(thumb, statusThumbIv);
            statusThumbIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityDispatcher.statusDetail(context, status);
                }
            });

            // The cast requires the thumbnail's parent to be a LinearLayout. Only the left and
            // bottom margins are replaced, and the top and right margins keep their layout values.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusThumbIv.getLayoutParams();
            params.width = statusDelegate.getImageWidth(context);
            params.height = statusDelegate.getImageHeight(context);
            params.setMargins(statusDelegate.getMarginLeft(context), params.topMargin, params.rightMargin, statusDelegate.getMarginBottom(context));
            statusThumbIv.setLayoutParams(params);
        } else {
            statusThumbIv.setVisibility(View.GONE);
            statusThumbIv.setOnClickListener(null);
        }

        // Selected means already liked: when canLike() is false the button shows as selected.
        thumbUpBtn.setSelected(!status.canLike());

        thumbUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // me is fetched again here, so a login made after binding is honored on tap.
                User me = AccountManager.getInstance(context).getMe();
                if (me == null) {
                    ((BaseActivity) context).showQuickLoginDialog();
                } else if (!status.canLike()) {
                    Toast.makeText(context, R.string.toast_status_detail_has_supported, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The local count and like_status change only when likeStatus returns
                        // without throwing; a NotLoginException skips them.
                        StatusManager.getInstance(context).likeStatus(status.id, 3);
                        status.like_num++;
                        status.like_status = 1;
                        thumbUpBtn.setSelected(!status.canLike());

                        AnimatorUtils.jumpView(statusThumbUpIv, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Rebinding after the jump animation shows the new count, using
                                // the position captured when the row was bound.
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    } catch (AccountManager.NotLoginException e) {
                        // A not-logged-in failure falls back to the same quick login dialog as a
                        // null me.
                        e.printStackTrace();
                        ((BaseActivity) context).showQuickLoginDialog();
                    }
                }
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!statusDelegate.isInDetails()) {
                    // Signed-out users and studio-role users open the plain detail screen, and
                    // everyone else goes through statusDetailWithComment.
                    if(me==null||me.user_role == User.ROLE_STUDIO) {
                        ActivityDispatcher.statusDetail(context, status);
                    } else {
                        ActivityDispatcher.statusDetailWithComment(context, status);
                    }
                }
            }
        });

        // The badge text and its visibility both follow isEvaluated(), and the text is cleared
        // while the badge is hidden.
        stateTv.setText(status.isEvaluated() ? context.getString(R.string.text_status_item_has_commented) : null);
        stateTv.setVisibility(status.isEvaluated() ? View.VISIBLE : View.GONE);
        timeTv.setText(TimeUtils.formatStdTime(context, status.create_time));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the delegate is flagged as in details, row taps do nothing.
                if (!statusDelegate.isInDetails()) {
                    ActivityDispatcher.statusDetail(context, status);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(Context context) {
        // Clearing Glide on recycle stops a late image load from landing in a holder that now
        // shows another status.
        Glide.clear(statusProfileIv);
        Glide.clear(statusThumbIv);
    }

}
