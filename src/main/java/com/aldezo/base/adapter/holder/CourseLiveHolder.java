/*
 * Binds a live-stream entry into a list row with a thumbnail, title, formatted connection count
 * and host nickname, and launches either a replay or a live session through LiveAgent on tap.
 * onViewRecycled clears the Glide request on the thumbnail so a recycled row does not get a late
 * image from its previous item. The tap requires a logged-in user from AccountManager.checkUser.
 * When that throws NotLoginException, the context is cast to BaseActivity to show the quick login
 * dialog, so this holder must be bound within a BaseActivity.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.delegate.CourseLiveDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.LiveNew;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.live.LiveAgent;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class CourseLiveHolder
        extends AbsViewHolder<CourseLiveDelegate> {

    public ImageView thumbIv;
    public TextView titleTv;
    public TextView viewCountTv;
    public TextView organizationTv;
    public TextView authorTv;
    public TextView vipFlagTv;
    public TextView mUpdateTv;

    public CourseLiveHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.item_thumb);
        titleTv = (TextView) itemView.findViewById(R.id.item_title);
        viewCountTv = (TextView) itemView.findViewById(R.id.item_view_count);
        organizationTv = (TextView) itemView.findViewById(R.id.item_organization);
        authorTv = (TextView) itemView.findViewById(R.id.item_author);
        vipFlagTv = (TextView) itemView.findViewById(R.id.item_vip_flag);
        mUpdateTv = (TextView) itemView.findViewById(R.id.item_update_to);
    }

    @Override
    public void onViewRecycled(Context context) {
        Glide.clear(thumbIv);
    }

    @Override
    public void onBindView(final Context context, CourseLiveDelegate delegate, int i, DelegateAdapter delegateAdapter) {
        final LiveNew live = delegate.getSource();

        GlideManager.getInstance(context).display(live.pic_url, thumbIv);
        titleTv.setText(live.title);
        viewCountTv.setText(TimeUtils.formatCount(context, live.connections));
        // organizationTv receives the host nickname but is hidden just below, so only authorTv
        // shows it.
        organizationTv.setText(live.user_id.nickname);
        authorTv.setText(live.user_id.nickname);

        // The organization, VIP flag and update-to views are hidden on every bind, leaving the
        // shared row layout with only thumbnail, title, count and author.
        organizationTv.setVisibility(View.GONE);
        vipFlagTv.setVisibility(View.GONE);

        mUpdateTv.setVisibility(View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    User user = AccountManager.getInstance(context).checkUser();
                    // isPlayback is tested first, so an entry reporting both states starts a
                    // replay, and an entry reporting neither does nothing on tap.
                    if (live.isPlayback()) {
                        // The logged-in user's nickname is passed as the viewer name. A replay
                        // also needs live_id and playback_id, which startLive does not take.
                        LiveAgent.startReplay(context, "YOUR_LIVE_APP_ID", live.cc_id, live.live_id, live.playback_id, user.nickname, live.playpass, live.title, live.description, live.getImageUrl(context), live.getUrl(context));
                    } else if (live.isLiving()) {
                        LiveAgent.startLive(context, "YOUR_LIVE_APP_ID", live.cc_id, user.nickname, live.playpass, live.title, live.description, live.getImageUrl(context), live.getUrl(context));
                    }
                } catch (AccountManager.NotLoginException e) {
                    e.printStackTrace();
                    ((BaseActivity) context).showQuickLoginDialog();
                }
            }
        });
    }
}
