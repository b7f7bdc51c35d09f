/*
 * Lists the student comments on one status in a RecyclerView with a chat input below it, and lets
 * student accounts post comments or replies. setStatus starts the request. If the view is not
 * built yet, the results are parked in mLoadedDelegates and added in onViewCreated. After every
 * response a "student_comment_load_completed" local broadcast is sent so the host can refresh the
 * tab titles. A "student_reply_comment" broadcast chooses a comment to reply to, which onSend uses
 * as the reply target and clears once the server answers. checkUser decides from the logged-in
 * account kind whether the input is shown, masked or hidden.
 */
package com.aldezo.commentpart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.Ruler;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.status.StudentCommentDelegate;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.commentpart.R;
import com.aldezo.commentpart.adapter.CommentListAdapter;
import com.aldezo.commentpart.adapter.CommentListDecoration;

import java.util.ArrayList;
import java.util.List;

public class StudentCommentFragment extends AbsPagerFragment implements VoiceFragment
        .VoiceDispatcher, ChatInputFragment.Controller {

    private RecyclerView mStudentRv = null;

    private RecyclerView.LayoutManager mLayoutManager = null;

    private CommentListAdapter mAdapter = null;

    private ViewGroup mReplyContainer = null;

    private TextView mReplyTv = null;

    private ImageView mReplyCloseIv = null;

    private ViewGroup mInputContainer = null;

    private ChatInputFragment mInputFragment = null;

    private Status mStatus = null;

    /**
     * Null means a plain comment on the status. A non-null value is the comment being replied to.
     * It is set by the reply broadcast and cleared by the close icon or after a send response.
     */
    private AdvancedComment mReplyComment = null;

    // 界面创建之前加载好的评论
    private List<StudentCommentDelegate> mLoadedDelegates = null;

    /**
     * The count comes from the adapter, so delegates still parked in mLoadedDelegates are not
     * counted. Before the adapter exists the title is formatted with 0; with 5 loaded comments it
     * is formatted with 5.
     */
    @Override
    public CharSequence getTitle(Context context) {
        return mAdapter != null
                ? context.getString(R.string.status_detail_tab_student, mAdapter.getItemCount())
                : context.getString(R.string.status_detail_tab_student, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_student_comment, null, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // reply user
        mReplyContainer = (ViewGroup) view.findViewById(R.id.student_reply_user_container);
        mReplyTv = (TextView) view.findViewById(R.id.reply_user);
        mReplyCloseIv = (ImageView) view.findViewById(R.id.reply_close);
        // input
        mInputContainer = (ViewGroup) view.findViewById(R.id.student_input_container);
        // The input is a child fragment declared in the layout, so it exists once the view is
        // inflated and can take this fragment as its controller.
        mInputFragment = (ChatInputFragment) getChildFragmentManager()
                .findFragmentById(R.id.student_input_fragment);
        mInputFragment.setController(this);
        // comment list
        mStudentRv = (RecyclerView) view.findViewById(R.id.student_comment_rv);
        mStudentRv.addItemDecoration(new CommentListDecoration());
        mLayoutManager = new LinearLayoutManager(getContext());
        // The adapter is created only once, so comments already added survive a rebuild of the
        // view.
        if (mAdapter == null) mAdapter = new CommentListAdapter(getContext());
        mStudentRv.setLayoutManager(mLayoutManager);
        mStudentRv.setAdapter(mAdapter);
        if (mLoadedDelegates != null) {
            mAdapter.addAll(mLoadedDelegates);
            mLoadedDelegates = null;
            // onPageChange lets the host refresh the student tab title now that the count has
            // changed.
            onPageChange();
        }
        checkUser();

        // Pairs with the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver,
                new IntentFilter("student_reply_comment"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only student-series accounts react to reply requests; other accounts ignore the
            // broadcast. The comment is read from the extra keyed by AdvancedComment's simple
            // class name.
            if (AccountManager.getInstance(getContext()).hasUser()
                    && AccountManager.getInstance(getContext()).getMe().isStudentSeries()) {
                mReplyComment = (AdvancedComment) intent.getSerializableExtra(
                        AdvancedComment.class.getSimpleName());
                refreshReplyUser();
                mInputFragment.askToInput();
            }
        }
    };

    /**
     * Sets up the input area by account kind. With no user, the input is visible and shows the
     * default mask. A studio sees it masked with a "not for studio" hint. A teacher has it hidden.
     * A student-series user sees it unmasked with this fragment as controller. Any other account
     * has the mask hidden and the visibility left unchanged. It is called from both onViewCreated
     * and setStatus.
     */
    private void checkUser() {
        if (isAlive()) {
            User me = AccountManager.getInstance(getContext()).getMe();
            if (null == me) {
                mInputContainer.setVisibility(View.VISIBLE);
                mInputFragment.showMask();
            } else {
                // hide mask
                mInputFragment.hideMask();

                if (me.isStudio()) {
                    mInputContainer.setVisibility(View.VISIBLE);
                    mInputFragment.showMask(getString(R.string.hint_comment_not_for_studio));
                } else if (me.isTeacher()) {
                    mInputContainer.setVisibility(View.GONE);
                } else if (me.isStudentSeries()) {
                    // controller
                    mInputContainer.setVisibility(View.VISIBLE);
                    mInputFragment.setController(this);
                }
            }
        }
    }

    /**
     * Shows a "reply to" banner with the target's nickname. The close icon clears the target and
     * calls this again, which takes the else branch to hide the banner and blank the text.
     */
    private void refreshReplyUser() {
        if (null != mReplyComment) {
            mReplyContainer.setVisibility(View.VISIBLE);
            User user = mReplyComment.user_id;
            mReplyTv.setText(getString(R.string.reply_to, user.nickname));

            mReplyCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mReplyComment = null;
                    refreshReplyUser();
                }
            });
        } else {
            mReplyContainer.setVisibility(View.GONE);
            mReplyTv.setText("");
        }
    }

    public void setStatus(Status status) {
        mStatus = status;
        // The host calls this from its onCreate, so the request can be answered before or after
        // this fragment's view exists; the callback handles both cases through mAdapter being null
        // or not.
        StatusManager.getInstance(getContext()).getStudentCommentList(status.id,
                new RequestCallback<List<AdvancedComment>>() {
                    @Override
                    public void callback(ReturnInfo<List<AdvancedComment>> returnInfo,
                                         String callbackId) {
                        if (returnInfo.isSuccess()) {
                            List<AdvancedComment> list = returnInfo.getData();
                            // A null or empty list adds nothing, but the completion broadcast
                            // below is still sent.
                            int size = list == null ? 0 : list.size();
                            if (size > 0) {
                                List<StudentCommentDelegate> delegates = new ArrayList<StudentCommentDelegate>();
                                for (int i = 0; i < size; i++) {
                                    AdvancedComment comment = list.get(i);
                                    delegates.add(new StudentCommentDelegate(comment));
                                }
                                if (mAdapter == null) {
                                    mLoadedDelegates = delegates;
                                } else {
                                    mAdapter.addAll(delegates);
                                    mAdapter.notifyDataSetChanged();
                                    onPageChange();
                                }
                            }
                        }

                        // Sent after every response, whether it succeeded, failed or was empty, so
                        // the host refreshes its tab titles in each case.
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                                new Intent("student_comment_load_completed"));
                    }
                });
        checkUser();
    }

    @Override
    public boolean onSend(String content) {
        SystemUtils.hideIME(getContext(), mInputContainer);

        User me = AccountManager.getInstance(getContext()).getMe();
        if (null != me) {
            // Page index 1 marks the student tab, and the reply target's user is passed when
            // replying so Ruler can choose the rule. Only RULE_TEACHER and RULE_STUDENT lead to a
            // request; any other rule sends nothing.
            int rule = Ruler.rule(getContext(),
                    1,
                    me,
                    mReplyComment == null ? null : mReplyComment.user_id);
            if (rule == Ruler.RULE_TEACHER
                    || rule == Ruler.RULE_STUDENT) {
                // The reply id is 0L for a plain comment, otherwise the id of mReplyComment.
                StatusManager.getInstance(getContext()).pushCommentText(rule, mStatus.id,
                        mReplyComment == null ? 0L : mReplyComment.id,
                        me.id,
                        content,
                        new RequestCallback<AdvancedComment>() {
                            @Override
                            public void callback(ReturnInfo<AdvancedComment> returnInfo, String callbackId) {
                                // The response can arrive after the fragment has gone, so views
                                // and the adapter are touched only while isAlive holds.
                                if (isAlive()) {
                                    if (returnInfo.isSuccess()) {
                                        AdvancedComment comment = returnInfo.getData();
                                        // insert first
                                        StudentCommentDelegate delegate = new StudentCommentDelegate(comment);
                                        // The new comment is inserted at position 0 so it appears
                                        // first, then onPageChange updates the tab count.
                                        mAdapter.add(0, delegate);
                                        mAdapter.notifyDataSetChanged();
                                        onPageChange();
                                        Toast.makeText(getContext(), R.string.toast_reply_success, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), R.string.toast_reply_failed, Toast.LENGTH_SHORT).show();
                                    }
                                    // The reply target is cleared whether the send succeeded or
                                    // failed, so the next message is a plain comment unless a new
                                    // reply is chosen.
                                    if (null != mReplyComment) {
                                        mReplyComment = null;
                                        refreshReplyUser();
                                    }
                                }
                            }
                        });
            }
        }
        // Returns false on every path, unlike the activity's onSend, which can return true for a
        // teacher on the teacher tab.
        return false;
    }

    @Override
    public void onInputMaskClick(View view) {
        // The login dialog appears only when there is no user. Tapping the studio mask does
        // nothing. The cast requires the host activity to be a BaseActivity.
        if (!AccountManager.getInstance(view.getContext()).hasUser()) {
            ((BaseActivity) getActivity()).showQuickLoginDialog();
        }
    }

    @Override
    public void onGiveUp(String voice) {

    }

    @Override
    public void onUse(String voice, int duration) {

    }

}
