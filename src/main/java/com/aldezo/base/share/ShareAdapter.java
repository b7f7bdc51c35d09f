/*
 * Shows one tappable item per share target and, on a tap, sends the current Sharable's content to
 * that target. A caller first calls setSharable, and optionally setOnShareCallback. The click
 * handler reports the start to the callback. It then hands title, text, image and link to
 * ShareManager, with this adapter as the result listener, and clears the Sharable. ShareManager's
 * results come back through onComplete, onError or onCancel, which pass them on to the callback.
 * The OTHERS item opens a plain-text system chooser instead, and this code raises no result
 * callback for it.
 */
package com.aldezo.base.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.aldezo.base.R;
import com.aldezo.base.manager.ShareManager;
import com.aldezo.base.utils.Log;

import java.util.HashMap;

public class ShareAdapter extends RecyclerView.Adapter<ShareHolder> implements PlatformActionListener {
    private static final String TAG = ShareAdapter.class.getSimpleName();
    private Context mContext = null;
    private ShareManager mShareManager = null;
    private OnShareCallback mCallback = null;
    /**
     * Content for the next tap only. It is set by setSharable and cleared after one share, so a
     * second tap does nothing until it is set again.
     */
    private Sharable mSharable;
    public ShareAdapter(Context context) {
        mContext = context;
        mShareManager = ShareManager.getInstance(context);
    }

    @Override
    public ShareHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the item layout's root element are
        // not applied.
        return new ShareHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_share_item, null));
    }

    @Override
    public void onBindViewHolder(ShareHolder holder, int position) {
        // The position is used as the enum ordinal, so items follow the declaration order in
        // Shares; for example, position 3 is WE_CHAT.
        final Shares shares = Shares.values()[position];
        holder.icon.setImageResource(shares.getIcon());
        holder.title.setText(shares.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no Sharable set, the tap is ignored and no callback fires.
                if (mSharable != null) {
                    if (mCallback != null) {
                        // Fires before the platform share begins, so a listener can act first,
                        // such as closing a dialog.
                        mCallback.onShareStart(shares);
                    }
                    switch (shares) {
                        case QQ:
                            mShareManager.qqShare(
                                mSharable.getTitle(mContext),
                                mSharable.getText(mContext),
                                mSharable.getImageUrl(mContext),
                                mSharable.getUrl(mContext), ShareAdapter.this);
                            break;
                        case Q_ZONE:
                            mShareManager.qZoneShare(
                                    mSharable.getTitle(mContext),
                                    mSharable.getText(mContext),
                                    mSharable.getImageUrl(mContext),
                                    mSharable.getUrl(mContext), ShareAdapter.this);
                            break;
                        case SINA:
                            mShareManager.sinaWeiboShare(
                                    mSharable.getTitle(mContext),
                                    mSharable.getText(mContext),
                                    mSharable.getImageUrl(mContext),
                                    mSharable.getUrl(mContext), ShareAdapter.this);
                            break;
                        case WE_CHAT:
                            // WeChat gets the Sharable's bitmap when one exists and has not been
                            // recycled. Otherwise it falls back to the image URL that the other
                            // platforms use.
                            if (mSharable.getIcon(mContext) != null && ! mSharable.getIcon(mContext).isRecycled()) {
                                mShareManager.weChatShare(
                                        mSharable.getTitle(mContext),
                                        mSharable.getText(mContext),
                                        mSharable.getIcon(mContext),
                                        mSharable.getUrl(mContext), ShareAdapter.this);
                            } else {
                                mShareManager.weChatShare(
                                        mSharable.getTitle(mContext),
                                        mSharable.getText(mContext),
                                        mSharable.getImageUrl(mContext),
                                        mSharable.getUrl(mContext), ShareAdapter.this);
                            }
                            break;
                        case WE_CHAT_MOMENTS:
                            mShareManager.weChatMomentsShare(
                                    mSharable.getTitle(mContext),
                                    mSharable.getText(mContext),
                                    mSharable.getImageUrl(mContext),
                                    mSharable.getUrl(mContext), ShareAdapter.this);
                            break;
                        case OTHERS:
                            // The same string is the builder's chooser title and the title of the
                            // chooser intent created below.
                            String chooserTitle = mContext.getString(R.string.text_share_to);
                            // The context is cast to Activity here, so this item needs the adapter
                            // to have been built with an Activity.
                            Intent it = ShareCompat.IntentBuilder.from(((Activity) mContext))
                                    .setSubject(mSharable.getTitle(mContext))
                                    .setText(mSharable.getText(mContext)+" "+ mSharable.getUrl(mContext))
                                    .setChooserTitle(chooserTitle)
                                    .setType("text/plain")
                                    .getIntent();

                            // The chooser starts only when some installed app can take a
                            // plain-text send; otherwise a short toast is shown.
                            if (it.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(Intent.createChooser(it, chooserTitle));
                            } else {
                                Toast.makeText(mContext, R.string.toast_app_not_found_for_this_action, Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            break;
                    }
                    // Cleared after every handled tap, whatever the target, so each setSharable
                    // call covers one share.
                    mSharable = null;
                }
            }
        });
    }

    public void setSharable(Sharable sharable) {
        this.mSharable = sharable;
    }

    @Override
    public int getItemCount() {
        // One item per Shares constant, six in all.
        return Shares.values().length;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (mCallback != null) {
            mCallback.onShareComplete(platform, i, hashMap);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // The stack trace is printed even when no callback is set.
        throwable.printStackTrace();
        if (mCallback != null) {
            mCallback.onShareError(platform, i, throwable);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Log.v(TAG, "");
        if (mCallback != null) {
            mCallback.onShareCancel(platform, i);
        }
    }

    public void setOnShareCallback(OnShareCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Receives the start of a share and the platform outcome passed in by ShareManager. It is
     * optional, and every call site checks it for null.
     */
    public interface OnShareCallback {
        void onShareStart(Shares share);
        void onShareComplete(Platform platform, int i, HashMap<String, Object> hashMap);
        void onShareError(Platform platform, int i, Throwable throwable);
        void onShareCancel(Platform platform, int i);
    }
}
