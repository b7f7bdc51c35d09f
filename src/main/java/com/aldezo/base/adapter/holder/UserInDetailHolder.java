/*
 * Binds the header of a chapter detail page: studio avatar and name, course and fan counts,
 * instructor name, a subscribe check box, and the chapter's HTML detail in a WebView. The WebView
 * is configured once in the constructor. Each bind loads chapter_detail as HTML; when the page
 * finishes, the view waits one second, then sets its height from the content height so the whole
 * text fits in the list. Subscribe toggles change chapter.subscription_status before the request
 * goes through UserManager, and a failure flips it back and redraws.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.UserInDetailDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.UserManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.widget.AdvancedCheckBox;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.VipTextView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class UserInDetailHolder extends AbsViewHolder<UserInDetailDelegate> {

    private static final String TAG = UserInDetailHolder.class.getSimpleName();
    public ProfileView profileIv;
    public VipTextView nameTv;
    public AdvancedCheckBox subscriptionCb;
    public TextView descriptionTv;
    public TextView subscribeBtn;
    public TextView instructorTv;
    public WebView mWebView = null;

    public UserInDetailHolder(View itemView) {
        super(itemView);
        profileIv = (ProfileView) itemView.findViewById(R.id.user_profile);
        nameTv = (VipTextView) itemView.findViewById(R.id.user_name);
        subscriptionCb = (AdvancedCheckBox) itemView.findViewById(R.id.user_subscription_cb);
        descriptionTv = (TextView) itemView.findViewById(R.id.user_description);
        subscribeBtn = (TextView) itemView.findViewById(R.id.user_subscription);
        instructorTv = (TextView) itemView.findViewById(R.id.instructor_name);
        mWebView = (WebView) itemView.findViewById(R.id.course_description);
        // These settings are applied once, because the same WebView is reused by every bind of
        // this holder: JavaScript and DOM storage on, narrow-column layout, zoom support.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
    }

    @Override
    public void onBindView(Context context, UserInDetailDelegate userInDetailDelegate, int position,
                           DelegateAdapter adapter) {
        bindData(context, userInDetailDelegate, adapter, position);
    }

    public void bindData(final Context context, final UserInDetailDelegate userInDetailDelegate,
                         final RecyclerView.Adapter adapter, int position) {
        final Chapter chapter = userInDetailDelegate.getSource();
        final User studio = chapter.studio_id;
        User instructor = chapter.instructor_id;
        // Profile, name and description are filled only when the chapter has a studio.
        if (studio != null) {
            profileIv.setUser(studio);
            nameTv.setUser(studio);

            // Each part is added only when its count is positive. Course count 3 with 0 fans gives
            // just the course text plus a trailing space; both zero give an empty description.
            StringBuilder builder = new StringBuilder();
            if (studio.course_num > 0) {
                builder.append(context.getString(R.string.text_course_count, studio.course_num) + " ");
            }

            if (studio.user_fans > 0) {
                builder.append(context.getString(R.string.text_fans_count, studio.user_fans));
            }

            descriptionTv.setText(builder.toString());
        }

        // The instructor line is set only when the chapter has an instructor.
        if (instructor != null) {
            instructorTv.setText(context.getString(R.string.text_instructor, instructor.nickname));
        }

        // The box reflects chapter.isSubscribed() and is enabled only when someone is signed in
        // and the chapter has a studio.
        subscriptionCb.setChecked(chapter.isSubscribed());
        // 没有工作室的课程无从订阅
        subscriptionCb.setEnabled(AccountManager.getInstance(context).hasUser() && studio != null);
        subscriptionCb.setOnUserCheckedChangeListener(new AdvancedCheckBox.OnUserCheckedChangeListener() {
            @Override
            public void onUserCheckedChanged(CompoundButton buttonView, boolean isChecked, boolean isUserAction) {
                // Only user-initiated changes act, so setChecked during binding sends no request.
                if (isUserAction) {
                    User me = AccountManager.getInstance(context).getMe();
                    // Login is checked again at click time, since the enabled state was decided
                    // when the row was bound.
                    if (me == null) {
                        Toast.makeText(context, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
                    } else {
                        // status is switched optimistically and flipped back if the request fails
                        if (chapter.isSubscribed()) {
                            // The status changes before the request is sent. studio.id is
                            // reachable here because the box is enabled only when studio is
                            // non-null.
                            chapter.subscription_status = Chapter.SUBSCRIPTION_STATUS_NONE;
                            UserManager.getInstance(context).unsubscribeUser(me.id, studio.id,
                                    new RequestCallback() {
                                        @Override
                                        public void callback(ReturnInfo returnInfo, String callbackId) {
                                            Toast.makeText(context, returnInfo.isSuccess() ?
                                                    R.string.toast_subscribe_remove_success :
                                                    R.string.toast_subscribe_remove_failed, Toast.LENGTH_SHORT).show();
                                            // On failure the status is flipped from its current
                                            // value, which restores the value from before the tap:
                                            // NONE goes back to ALREADY.
                                            if (!returnInfo.isSuccess()) {
                                                if (chapter.isSubscribed()) {
                                                    chapter.subscription_status = Chapter.SUBSCRIPTION_STATUS_NONE;
                                                } else {
                                                    chapter.subscription_status = Chapter.SUBSCRIPTION_STATUS_ALREADY;
                                                }
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                        } else {
                            // Subscribing sets ALREADY before the request, mirroring the
                            // unsubscribe branch.
                            chapter.subscription_status = Chapter.SUBSCRIPTION_STATUS_ALREADY;
                            UserManager.getInstance(context).subscribeUser(me.id, studio.id, new RequestCallback() {
                                @Override
                                public void callback(ReturnInfo returnInfo, String callbackId) {
                                    Toast.makeText(context, returnInfo.isSuccess() ?
                                                    R.string.toast_subscribe_success : R.string.toast_subscribe_failed,
                                            Toast.LENGTH_SHORT).show();
                                    // On failure, ALREADY is flipped back to NONE so the box
                                    // returns to its state before the tap.
                                    if (!returnInfo.isSuccess()) {
                                        if (chapter.isSubscribed()) {
                                            chapter.subscription_status = Chapter.SUBSCRIPTION_STATUS_NONE;
                                        } else {
                                            chapter.subscription_status = Chapter.SUBSCRIPTION_STATUS_ALREADY;
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                        // The redraw follows the local status change right away, before any server
                        // reply.
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The HTML is loaded with no base or history URL and decoded as UTF-8.
        mWebView.loadDataWithBaseURL(null, chapter.chapter_detail, "text/html", "utf-8", null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // resize the WebView to its content height once rendering has settled
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The one-second delay lets the content height settle before it is read.
                        // The height is then converted with SystemUtils.convertDpToPixel as if it
                        // were in dp.
                        ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                        // Existing params are reused when present, changing only width and height
                        // so other fields set by the parent layout are kept.
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils
                                    .convertDpToPixel(context, mWebView.getContentHeight()));
                        } else {
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = SystemUtils.convertDpToPixel(context, mWebView.getContentHeight());
                        }
                        mWebView.setLayoutParams(params);
                        // requestLayout makes the list measure the row again with the new WebView
                        // height.
                        mWebView.requestLayout();
                    }
                }, 1000);

            }
        });
    }

}
