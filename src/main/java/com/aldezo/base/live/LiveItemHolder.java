/*
 * Binds one live-session entry to a list row: the constructor caches the row's views, onBindView
 * fills them from the delegate's LiveNew and installs a click listener, and onViewRecycled drops
 * the thumbnail load. A click first requires a signed-in user, then asks LiveManager for the
 * session's info and, in that request's callback, starts either a replay or a live viewer through
 * LiveAgent depending on the item's state.
 */
package com.aldezo.base.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.LiveManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Live;
import com.aldezo.base.module.LiveNew;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.Log;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.RatioImageView;
import com.aldezo.live.LiveAgent;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class LiveItemHolder extends AbsViewHolder<LiveItemDelegate> {

    private static final String TAG = LiveItemHolder.class.getSimpleName();

    public RatioImageView mThumbIv;

    public ProfileView mProfileIv;

    public TextView mNameTv;
    public TextView mTitleTv;
    public TextView mDescTv;

    public TextView mStatusTv;

    private ImageView mFlagIv;
    public TextView mCountTv;


    /**
     * Looks up each child view once so that binding only sets values; the ids come from
     * layout_live_item, which LiveItemDelegate names as this holder's layout.
     */
    public LiveItemHolder(View itemView) {
        super(itemView);

        mThumbIv = (RatioImageView) itemView.findViewById(R.id.live_item_thumb);
        mProfileIv = (ProfileView) itemView.findViewById(R.id.live_item_profile);
        mNameTv = (TextView) itemView.findViewById(R.id.live_item_name);
        mTitleTv = (TextView) itemView.findViewById(R.id.live_item_title);
        mDescTv = (TextView) itemView.findViewById(R.id.live_item_description);
        mStatusTv = (TextView) itemView.findViewById(R.id.live_item_status);
        mFlagIv = (ImageView) findViewById(R.id.live_item_flag);
        mCountTv = (TextView) findViewById(R.id.live_item_count);
    }

    @Override
    public void onBindView(Context context, LiveItemDelegate delegate, int position, DelegateAdapter adapter) {
        bindData(context, delegate, adapter, position);
    }

    /**
     * Runs on every bind, including for reused rows, so each view is overwritten and the click
     * listener replaced, leaving nothing from the previous item in the shown fields.
     */
    private void bindData(final Context context, LiveItemDelegate delegate, RecyclerView.Adapter adapter, int position) {
        final LiveNew live = delegate.getSource();
        GlideManager.getInstance(context).display(live.pic_url, mThumbIv);

        // live.user_id is used as a user object here, supplying both the avatar and the nickname,
        // so it must be non-null.
        mProfileIv.setUser(live.user_id);
        mNameTv.setText(live.user_id.nickname);
        mTitleTv.setText(live.title);
        mDescTv.setText(live.description);
        // TextUtils.isEmpty treats null and an empty description alike, so either one collapses
        // the row's space instead of leaving a blank line.
        mDescTv.setVisibility(TextUtils.isEmpty(live.description) ? View.GONE : View.VISIBLE);

        // The listener captures the bound item and the context, so a click always acts on the item
        // that was bound when the listener was set.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // checkUser throws NotLoginException when no user is signed in, which skips
                    // the info request entirely and goes to the login prompt below.
                    final User user = AccountManager.getInstance(context).checkUser();

                    LiveManager.getInstance(context).getLiveInfo(live, new RequestCallback<LiveNew>() {
                        @Override
                        public void callback(ReturnInfo<LiveNew> result, String requestId) {

                            // The returned result is not read; the branch is chosen from the bound
                            // item's own state, playback first, then living, and any other state
                            // starts nothing.
                            if (live.isPlayback()) {
                                Log.v(TAG, "onClick " + live.live_type);
                                LiveAgent.startReplay(context,
                                        "YOUR_CC_USER_ID",
                                        live.cc_id,
                                        live.live_id,
                                        live.playback_id,
                                        user.nickname,
                                        live.playpass,
                                        live.title,
                                        live.description,
                                        live.getImageUrl(context),
                                        live.getUrl(context));
                            } else if (live.isLiving()){
                                LiveAgent.startLive(context,
                                        "YOUR_CC_USER_ID",
                                        live.cc_id,
                                        user.nickname,
                                        live.playpass,
                                        live.title,
                                        live.description,
                                        live.getImageUrl(context),
                                        live.getUrl(context));
                            }
                        }
                    });
                } catch (AccountManager.NotLoginException e) {
                    // The cast requires the holder's context to be a BaseActivity; any other
                    // context would throw ClassCastException here.
                    e.printStackTrace();
                    ((BaseActivity)context).showQuickLoginDialog();
                }

            }
        };

        itemView.setOnClickListener(clickListener);
    }



    private void liveTo(Context context, Live live) {

        if (live.isTrailer()) {
            User user = AccountManager.getInstance(context).getMe();
            if (user != null) {
                String link = live.getLiveLink(user.id);
                Log.v(TAG, "liveTo url=" + link);
                ActivityDispatcher.innerBrowserActivity(context, link, live.share_link, live.pic_url, true);
            }
        }
    }

    @Override
    public void onViewRecycled(Context context) {
        // Cancels any pending Glide load into the thumbnail so an image requested for the old item
        // cannot appear in the reused row.
        Glide.clear(mThumbIv);
    }
}
