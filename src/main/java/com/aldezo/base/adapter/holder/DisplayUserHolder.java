/*
 * Binds a user entry into a row with an avatar, a VIP-styled name, a "province role" line and a
 * follow action icon. The icon reflects DisplayUser.status. Tapping it calls AccountManager.follow
 * or cancelFollow, moves status to the matching state on the shared DisplayUser object, and calls
 * notifyDataSetChanged so the list rebinds and redraws the icon from the new status. A delegate
 * can hide the action icon through isHideAction.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.DisplayUserDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.DisplayUser;
import com.aldezo.base.module.User;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.VipTextView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class DisplayUserHolder
        extends AbsViewHolder<DisplayUserDelegate> {
    public ProfileView profileView;
    public VipTextView vipTextView;
    public TextView extraTv;
    public ImageView actionIv;

    public DisplayUserHolder(View itemView) {
        super(itemView);
        profileView = (ProfileView) itemView.findViewById(R.id.display_user_profile);
        vipTextView = (VipTextView) itemView.findViewById(R.id.display_user_nick_name);
        extraTv = (TextView) itemView.findViewById(R.id.display_user_extra_user);
        actionIv = (ImageView) itemView.findViewById(R.id.display_user_action);
    }

    @Override
    public void onBindView(Context context, DisplayUserDelegate du, int i, DelegateAdapter delegateAdapter) {
        bindData(context, du, delegateAdapter, i);
    }

    public void bindData(final Context context, final DisplayUserDelegate delegate, final RecyclerView.Adapter adapter, int position) {
        final DisplayUser displayUser = delegate.getSource();
        final User user = displayUser.display_user_id;

        // status 1 and 3 are followed states (3 mutual); 2 and 4 are their unfollowed counterparts
        switch (displayUser.status) {
            // A status outside these four cases sets no image, so actionIv keeps whatever drawable
            // an earlier bind left in it.
            case DisplayUser.STATUS_I_FOLLOW: {
                actionIv.setImageResource(R.drawable.ic_followed_already);
            } break;

            case DisplayUser.STATUS_NOT_FOLLOW: {
                actionIv.setImageResource(R.drawable.ic_follow);
            } break;

            case DisplayUser.STATUS_FOLLOW_EACH: {
                actionIv.setImageResource(R.drawable.ic_follow_each);
            } break;

            case DisplayUser.STATUS_I_WAS_FOLLOW: {
                actionIv.setImageResource(R.drawable.ic_follow);
            } break;
        }

        // Visibility follows the delegate on each bind, but the click listener is attached either
        // way.
        actionIv.setVisibility(delegate.isHideAction() ? View.GONE : View.VISIBLE);
        actionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each case flips to the opposite follow state: I_FOLLOW to NOT_FOLLOW, NOT_FOLLOW
                // to I_FOLLOW, FOLLOW_EACH to I_WAS_FOLLOW, I_WAS_FOLLOW to FOLLOW_EACH. When
                // NotLoginException is thrown, it comes before the status assignment, so status
                // stays unchanged and only the toast appears.
                try {
                    switch (displayUser.status) {
                        case DisplayUser.STATUS_I_FOLLOW: {
                            AccountManager.getInstance(context).cancelFollow(user.id);
                            displayUser.status = DisplayUser.STATUS_NOT_FOLLOW;
                        } break;

                        case DisplayUser.STATUS_NOT_FOLLOW: {
                            AccountManager.getInstance(context).follow(user.id);
                            displayUser.status = DisplayUser.STATUS_I_FOLLOW;
                        } break;

                        case DisplayUser.STATUS_FOLLOW_EACH: {
                            AccountManager.getInstance(context).cancelFollow(user.id);
                            displayUser.status = DisplayUser.STATUS_I_WAS_FOLLOW;
                        } break;

                        case DisplayUser.STATUS_I_WAS_FOLLOW: {
                            AccountManager.getInstance(context).follow(user.id);
                            displayUser.status = DisplayUser.STATUS_FOLLOW_EACH;
                        } break;
                    }
                } catch (AccountManager.NotLoginException e) {
                    Toast.makeText(context, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
                }

                // Runs after both success and the login failure, rebinding every row. The icon is
                // redrawn from displayUser.status rather than being changed here.
                adapter.notifyDataSetChanged();
            }
        });

        // With province "Sichuan" and role name "Teacher", the line reads "Sichuan Teacher". An
        // empty or null province leaves the builder empty, so no space is added and only the role
        // name shows.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(user.province)) {
            builder.append(user.province);
        }
        if (builder.length() > 0) {
            builder.append(" ");
        }
        builder.append(user.getRoleName(context));

        extraTv.setText(builder.toString());

        profileView.setUser(user);

        vipTextView.setUser(user);

        // Tapping the avatar opens that user's screen.
        profileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.userActivity(context, user);
            }
        });
    }
}
