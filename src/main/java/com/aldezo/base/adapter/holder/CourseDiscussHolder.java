/*
 * Binds one discussion comment into a list row and, for comments with a non-negative id, lets a
 * logged-in user answer it from a reply dialog. onBindView hands off to bindData, which fills the
 * avatar, an HTML-formatted name line, the content and the formatted time, then attaches the click
 * handlers. The dialog sends the typed text through CourseManager.postComment, along with the
 * album and chapter carried by the delegate. Local broadcasts on the
 * "com.aldezo.base.course.dialog" action carry show=true when the dialog opens and show=false when
 * it is dismissed, so a receiver elsewhere can follow the dialog's visibility.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.CourseDiscussDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.utils.TimeUtils;
import com.aldezo.base.widget.ProfileView;
import com.aldezo.base.widget.VipTextView;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * The four row views are looked up once in the constructor, and bindData rewrites each of them on
 * every bind, so a recycled row keeps no text from its previous comment.
 */
public class CourseDiscussHolder
        extends AbsViewHolder<CourseDiscussDelegate> {
    public ProfileView profileIv;
    public VipTextView nameTv;
    public TextView contentTv;
    public TextView timeTv;

    public CourseDiscussHolder(View itemView) {
        super(itemView);
        profileIv = (ProfileView) itemView.findViewById(R.id.discuss_item_profile);
        nameTv = (VipTextView) itemView.findViewById(R.id.discuss_item_name);
        contentTv = (TextView) itemView.findViewById(R.id.discuss_item_content);
        timeTv = (TextView) itemView.findViewById(R.id.discuss_time);
    }

    @Override
    public void onBindView(Context context, CourseDiscussDelegate cdd, int i, DelegateAdapter delegateAdapter) {
        bindData(context, cdd, delegateAdapter, i);
    }

    public void bindData(final Context context,
                         final CourseDiscussDelegate cdd,
                         final RecyclerView.Adapter adapter,
                         int position) {
        final CommonComment comment = cdd.getSource();

        profileIv.setUser(comment.user_id);
        // A non-null replied_user selects the two-name reply string, otherwise the single-name
        // string is used. Html.fromHtml lets those string resources carry markup around the
        // nicknames.
        if (comment.replied_user != null) {
            nameTv.setText(Html.fromHtml(context.getString(R.string.text_reply_one_to_one, comment.user_id.nickname, comment.replied_user.nickname)));
        }
        else {
            nameTv.setText(Html.fromHtml(context.getString(R.string.text_reply_name, comment.user_id.nickname)));
        }
        // Tapping the avatar opens the commenter's user screen.
        profileIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.userActivity(context, comment.user_id);
            }
        });

        contentTv.setText(comment.content);
        timeTv.setText(TimeUtils.formatStdTime(context, comment.comment_time));

        // Only comments with an id of 0 or more get the reply handler. The else branch clears the
        // listener, which matters on recycling: without it, a row that once showed a replyable
        // comment would keep that comment's handler.
        if (comment.id >= 0) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The login check comes first, so without a stored account the tap only shows
                    // a toast and no dialog opens.
                    if (!AccountManager.getInstance(context).hasUser()) {
                        Toast.makeText(context, R.string.toast_user_need_login, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (comment.user_id == null) {
                        return;
                    }

                    // The dialog layout is inflated with no parent because the AlertDialog hosts
                    // it. The local profileIv and nameTv shadow the holder's fields and refer to
                    // views inside the dialog, not in the row.
                    View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_course_reply, null);
                    final ImageView profileIv = (ImageView) contentView.findViewById(R.id.reply_user_profile);
                    final TextView nameTv = (TextView) contentView.findViewById(R.id.reply_user_name);
                    final TextView textTv = (TextView) contentView.findViewById(R.id.reply_user_text);
                    final EditText inputEt = (EditText) contentView.findViewById(R.id.reply_input);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(contentView);
                    builder.setPositiveButton(R.string.menu_send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Empty input posts nothing. The positive button still closes the
                            // dialog. A NotLoginException thrown by postComment is only printed,
                            // so the reply is silently dropped.
                            String reply = inputEt.getText().toString();
                            if (!TextUtils.isEmpty(reply)) {
                                try {
                                    CourseManager.getInstance(context).postComment(comment, cdd.getAlbum(), cdd.getChapter(), reply, new RequestCallback<CommonComment>() {
                                        @Override
                                        public void callback(ReturnInfo<CommonComment> returnInfo, String callbackId) {

                                        }
                                    });
                                } catch (AccountManager.NotLoginException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Dismissal hides the keyboard and broadcasts show=false, pairing with the
                    // show=true broadcast sent after the dialog appears.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            SystemUtils.hideIME(context, inputEt);
                            Intent it = new Intent("com.aldezo.base.course.dialog");
                            it.putExtra("show", false);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                        }
                    });
                    // The positive button only exists once show() has run, so it is fetched from
                    // the shown dialog. It starts disabled until the text watcher below sees
                    // input.
                    final Button button = builder.show().getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setEnabled(false);

                    Intent it = new Intent("com.aldezo.base.course.dialog");
                    it.putExtra("show", true);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(it);

                    // Fills the dialog header with the commenter's avatar and nickname and the
                    // comment being answered, and puts that nickname into the input hint.
                    GlideManager.getInstance(context).displayProfile(comment.user_id.getAvailableAvatar(), profileIv);
                    nameTv.setText(comment.user_id.nickname);
                    textTv.setText(comment.content);
                    inputEt.setHint(context.getString(R.string.text_reply_to, comment.user_id.nickname));
                    inputEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Typing "a" gives length 1 and enables Send, and clearing back to
                            // length 0 disables it. A single space also counts, and
                            // TextUtils.isEmpty treats " " as non-empty, so whitespace-only
                            // replies are posted.
                            button.setEnabled(s.length() > 0);
                        }
                    });

                    // The keyboard is requested after the dialog is shown, so it targets the
                    // dialog's input field.
                    SystemUtils.showIME(context, inputEt);
                }
            });
        }
        else {
            itemView.setOnClickListener(null);
        }
    }
}
