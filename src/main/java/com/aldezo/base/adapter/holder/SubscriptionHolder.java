/*
 * Binds a subscribed-studio row: profile picture, studio name, chapter count, and a check box
 * mirroring the delegate's subscribed flag. When the user toggles the box, the flag's current
 * value picks a subscribe or unsubscribe call through UserManager. The flag is then flipped at
 * once and the adapter redrawn; a failed reply flips it again and redraws. The flag in the
 * delegate, not the check box, is the state every redraw starts from. Tapping elsewhere on the row
 * starts SubscriptionDetailsActivity with the Subscription as the "subscription" extra.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.activity.SubscriptionDetailsActivity;
import com.aldezo.base.adapter.delegate.SubscriptionDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.UserManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.Subscription;
import com.aldezo.base.module.User;
import com.aldezo.base.widget.AdvancedCheckBox;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class SubscriptionHolder extends AbsViewHolder<SubscriptionDelegate> {
    public ImageView profileIv;
    public AdvancedCheckBox cancelCb;
    public TextView titleTv;
    public TextView extrasTv;
    public TextView statusTv;

    public SubscriptionHolder(View itemView) {
        super(itemView);
        profileIv = (ImageView) itemView.findViewById(R.id.subscription_profile);
        cancelCb = (AdvancedCheckBox) itemView.findViewById(R.id.subscription_cancel_cb);
        titleTv = (TextView) itemView.findViewById(R.id.subscription_title);
        extrasTv = (TextView) itemView.findViewById(R.id.subscription_extras);
        statusTv = (TextView) itemView.findViewById(R.id.subscription_cancel_btn);
    }

    @Override
    public void onBindView(Context context, SubscriptionDelegate subscriptionDelegate, int position,
                           DelegateAdapter adapter) {
        bindData(context, subscriptionDelegate, adapter, position);
    }

    public void bindData(final Context context, final SubscriptionDelegate subscriptionDelegate,
                         final RecyclerView.Adapter adapter, int position) {
        final Subscription subscription = subscriptionDelegate.getSource();

        GlideManager.getInstance(context).displayProfile(subscription.studio_profile_pic, profileIv);
        // The box is set from the delegate on each bind, and the listener acts only when
        // isUserAction is true.
        cancelCb.setChecked(subscriptionDelegate.isSubscribed());
        cancelCb.setOnUserCheckedChangeListener(new AdvancedCheckBox.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(CompoundButton buttonView, boolean isChecked, boolean isUserAction) {
                // Only user-initiated changes send requests, so programmatic setChecked calls
                // during binding stay local.
                if (isUserAction) {
                    User me = AccountManager.getInstance(context).getMe();
                    // Without a signed-in user, the toggle sends nothing and leaves the delegate
                    // flag as it was.
                    if (me != null) {
                        // The flag is read before the flip below, so true here means the user
                        // asked to unsubscribe.
                        if (subscriptionDelegate.isSubscribed()) {
                            UserManager.getInstance(context).unsubscribeUser(me.id, subscription.studio_id,
                                new RequestCallback() {
                                    @Override
                                    public void callback(ReturnInfo returnInfo, String callbackId) {
                                        Toast.makeText(context, returnInfo.isSuccess() ?
                                            R.string.toast_subscribe_remove_success :
                                            R.string.toast_subscribe_remove_failed, Toast.LENGTH_SHORT).show();
                                        // If this reply arrives after the flip below, flipping
                                        // again restores the value from before the tap. For
                                        // example, true is tapped to false, the request fails, and
                                        // the flag goes back to true.
                                        if (!returnInfo.isSuccess()) {
                                            subscriptionDelegate.setSubscribed(!subscriptionDelegate.isSubscribed());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        } else {
                            UserManager.getInstance(context).subscribeUser(me.id, subscription.studio_id,
                                new RequestCallback() {
                                    @Override
                                    public void callback(ReturnInfo returnInfo, String callbackId) {
                                        Toast.makeText(context, returnInfo.isSuccess() ?
                                            R.string.toast_subscribe_success : R.string.toast_subscribe_failed,
                                            Toast.LENGTH_SHORT).show();
                                        // Same restore as the unsubscribe case, from the other
                                        // direction: false is tapped to true, the request fails,
                                        // and the flag goes back to false.
                                        if (!returnInfo.isSuccess()) {
                                            subscriptionDelegate.setSubscribed(!subscriptionDelegate.isSubscribed());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                        }
                        // This single flip covers both branches, so the row shows the requested
                        // state before any reply.
                        subscriptionDelegate.setSubscribed(!subscriptionDelegate.isSubscribed());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        titleTv.setText(subscription.studio_name);
        extrasTv.setText(context.getString(R.string.text_chapter_count, subscription.studio_chapter_count));
        // The whole Subscription object is passed as an extra; the detail screen reads it under
        // the key "subscription".
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, SubscriptionDetailsActivity.class);
                it.putExtra("subscription", subscription);
                context.startActivity(it);
            }
        });
    }
}
