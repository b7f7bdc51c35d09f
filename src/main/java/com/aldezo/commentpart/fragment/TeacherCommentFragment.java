/*
 * Shows a status's teacher comment threads as groups of cards and lets the current user post text
 * or voice replies into them. setStatus fetches the threads as a list of lists; parseData turns
 * each non-empty group into a header card, one card per comment and a footer card, or the data
 * waits in mDataList until onViewCreated renders it. A local broadcast, onSend and onUse set or
 * pick mReplyComment, which chooses the parent comment and the thread the new comment joins. After
 * a successful send, the adapter is cleared and mDataList is re-rendered. checkUser and
 * refreshReplyUser decide from the account's role whether the input area is shown, masked or
 * hidden, and both read mStatus, so setStatus must run before anything renders.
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
import com.aldezo.base.adapter.decoration.TeacherCommentDecoration;
import com.aldezo.base.adapter.status.CardFooterDelegate;
import com.aldezo.base.adapter.status.CardHeaderDelegate;
import com.aldezo.base.adapter.status.CardTextSDelegate;
import com.aldezo.base.adapter.status.CardTextTDelegate;
import com.aldezo.base.adapter.status.CardVoiceTDelegate;
import com.aldezo.base.fragment.AbsPagerFragment;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.Attachment;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.task.Uploader;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.commentpart.R;
import com.aldezo.commentpart.adapter.CommentCardAdapter;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommentFragment extends AbsPagerFragment implements VoiceFragment.VoiceDispatcher,
        ChatInputFragment.Controller {

    private static final String TAG = TeacherCommentFragment.class.getSimpleName();

    private RecyclerView mTeacherRv = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    private Status mStatus = null;
    private CommentCardAdapter mAdapter = null;
    /**
     * One inner list per thread, in server order; each thread's first comment feeds its header and
     * footer cards. parseData replaces this reference, and new comments are appended into it
     * before each rebuild.
     */
    private List<List<AdvancedComment>> mDataList = new ArrayList<>();
    private ViewGroup mInputContainer = null;
    private ChatInputFragment mInputFragment = null;
    private ViewGroup mReplyContainer;
    private TextView mReplyTv;
    private ImageView mReplyCloseIv;
    /**
     * Parent of the next comment sent. Its id goes out as the parent id, or 0L when it is null,
     * and it also decides which thread the result is appended to. It is reset to null after every
     * send attempt.
     */
    private AdvancedComment mReplyComment = null;
    /**
     * The broadcast carries the clicked AdvancedComment, serialized under its class's simple name.
     * Student-series users get the input container shown only here, since checkUser leaves it
     * hidden for them.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            User me = AccountManager.getInstance(context).getMe();
            if (me != null && me.isStudentSeries()) {
                mInputContainer.setVisibility(View.VISIBLE);
            }
            AdvancedComment clickComment = (AdvancedComment) intent.getSerializableExtra
                    (AdvancedComment.class.getSimpleName());
            mReplyComment = findSuitableComment(clickComment);
            refreshReplyUser();
            mInputFragment.askToInput();
        }
    };

    @Override
    public CharSequence getTitle(Context context) {
        // Only comment cards are counted, not headers or footers. For one thread of three text
        // comments the adapter holds five delegates, but the title shows 3. Before the view exists
        // the count is 0.
        return mAdapter != null
                ? context.getString(R.string.status_detail_tab_teacher,
                mAdapter.getCount(new DelegateFilter() {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                        return impl instanceof CardTextSDelegate || impl instanceof CardTextTDelegate || impl instanceof
                                CardVoiceTDelegate;
                    }
                }))
                : context.getString(R.string.status_detail_tab_teacher, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the attach flag has no effect and the inflated root view is returned
        // as is.
        return inflater.inflate(R.layout.fragment_teacher_comment, null, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInputContainer = (ViewGroup) view.findViewById(R.id.teacher_input_container);
        // The input fragment is declared in this layout and looked up among the child fragments.
        // Its controller is set before any other call so that sends reach onSend.
        mInputFragment = (ChatInputFragment) getChildFragmentManager().findFragmentById(R.id.teacher_input_fragment);
        mInputFragment.setController(this);
        mTeacherRv = (RecyclerView) view.findViewById(R.id.teacher_comment_rv);
        mReplyContainer = (ViewGroup) view.findViewById(R.id.teacher_reply_user_container);
        mReplyTv = (TextView) view.findViewById(R.id.reply_user);
        mReplyCloseIv = (ImageView) view.findViewById(R.id.reply_close);
        mLayoutManager = new LinearLayoutManager(getContext());
        mTeacherRv.setLayoutManager(mLayoutManager);
        mTeacherRv.addItemDecoration(new TeacherCommentDecoration(getContext()));
        mAdapter = new CommentCardAdapter(getContext());
        mTeacherRv.setAdapter(mAdapter);
        // Renders threads that arrived in setStatus before the view existed. With the initial
        // empty list nothing is added, but checkUser still runs.
        parseData(mDataList);
        checkUser();
        // Registered only after the views and mInputFragment are assigned, because onReceive uses
        // them. The matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mReceiver, new IntentFilter
                ("teacher_reply_comment"));
    }

    @Override
    public boolean onBackPressed() {
        return mInputFragment.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mReceiver);
    }

    /**
     * Logged out: the input is shown behind a login mask, and a tap on it reaches
     * onInputMaskClick. Studio: the input is shown but masked. Teacher: the input is shown and
     * voice dispatch is enabled. Student-series: the input stays hidden until a reply broadcast
     * arrives. Any other account only gets the mask removed.
     */
    private void checkUser() {
        if (isAlive()) {
            User me = AccountManager.getInstance(getContext()).getMe();
            if (me == null) {
                mInputContainer.setVisibility(View.VISIBLE);
                mInputFragment.showMask(getString(R.string.hint_comment_need_login));
            } else {
                mInputFragment.hideMask();
                if (me.isStudio()) {
                    mInputContainer.setVisibility(View.VISIBLE);
                    mInputFragment.showMask(getString(R.string.hint_comment_not_for_studio));
                } else if (me.isTeacher()) {
                    mInputContainer.setVisibility(View.VISIBLE);
                    mInputFragment.setVoiceDispatcher(this);
                    mInputFragment.setController(this);
                } else if (me.isStudentSeries()) {
                    // Only the status's author, among student-series users, gets this fragment as
                    // controller here; other students keep whatever controller onViewCreated set.
                    if (me.equals(mStatus.user_id)) {
                        mInputContainer.setVisibility(View.GONE);
                        mInputFragment.setController(this);
                    } else {
                        mInputContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setStatus(Status status) {
        mStatus = status;
        // The callback may arrive before or after the view exists, so it either renders directly
        // or stores the data for onViewCreated.
        StatusManager.getInstance(getContext()).getTeacherCommentList(status.id, new RequestCallback<List<List<AdvancedComment>>>() {
            @Override
            public void callback(ReturnInfo<List<List<AdvancedComment>>> returnInfo, String callbackId) {
                // A failed request changes nothing, so any previously shown threads stay.
                if (mAdapter != null && returnInfo.isSuccess()) {
                    parseData(returnInfo.getData());
                } else if (returnInfo.isSuccess()) {
                    // 界面还没创建, onViewCreated 里显示
                    mDataList = returnInfo.getData();
                }
            }
        });
        checkUser();
    }

    /**
     * Flattens the threads into cards. For example, [[a, b], [c]] gives header(a), a, b,
     * footer(a), header(c), c, footer(c), seven delegates. Empty threads add nothing. Cards are
     * appended to the adapter, so callers that rebuild must clear it first.
     */
    public void parseData(List<List<AdvancedComment>> dataList) {
        mDataList = dataList;
        if (dataList != null) {
            int groupCount = dataList.size();
            if (groupCount > 0) {
                List<LayoutImpl> delegates = new ArrayList<>();
                for (int i = 0; i < groupCount; i++) {
                    List<AdvancedComment> comments = dataList.get(i);
                    int commentCount = comments.size();
                    if (commentCount > 0) {
                        List<LayoutImpl> subDelegates = new ArrayList<>();
                        // Header and footer both describe the thread through its first comment,
                        // and the footer also gets mStatus.
                        CardHeaderDelegate headerDelegate = new CardHeaderDelegate(comments.get(0));
                        subDelegates.add(headerDelegate);
                        for (int j = 0; j < commentCount; j++) {
                            AdvancedComment comment = comments.get(j);
                            LayoutImpl delegate = makeCommentDelegate(comment);
                            // makeCommentDelegate returns null for content types it does not
                            // handle, so such comments are left out of the list and out of the
                            // title count.
                            if (delegate != null) {
                                subDelegates.add(delegate);
                            }
                        }
                        CardFooterDelegate footerDelegate = new CardFooterDelegate(comments.get(0), mStatus);
                        subDelegates.add(footerDelegate);
                        delegates.addAll(subDelegates);
                    }
                }
                mAdapter.addAll(delegates);
                mAdapter.notifyDataSetChanged();
                onPageChange();
            }
            checkUser();
        }
    }

    /**
     * Keeps the reply bar in step with mReplyComment. With a target it shows "reply to" plus that
     * author's nickname. Without one it hides the bar, clears its text and hides the keyboard. For
     * the status's author, the input container follows the same show or hide. Logged-out users
     * only get the login mask.
     */
    private void refreshReplyUser() {
        User me = AccountManager.getInstance(getContext()).getMe();
        if (me == null) {
            mInputContainer.setVisibility(View.VISIBLE);
            mInputFragment.showMask(getString(R.string.hint_comment_need_login));
        } else if (mReplyComment != null) {
            if (me.equals(mStatus.user_id)) {
                mInputContainer.setVisibility(View.VISIBLE);
            }
            mReplyContainer.setVisibility(View.VISIBLE);
            User user = mReplyComment.user_id;
            mReplyTv.setText(getString(R.string.reply_to, user.nickname));
            mReplyCloseIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dropping the target and re-running this method takes the no-target branch,
                    // which hides the bar again.
                    mReplyComment = null;
                    refreshReplyUser();
                }
            });
        } else {
            if (me.equals(mStatus.user_id)) {
                mInputContainer.setVisibility(View.GONE);
            }
            mReplyContainer.setVisibility(View.GONE);
            mReplyTv.setText("");
            SystemUtils.hideIME(getContext(), mReplyContainer);
        }
    }

    /**
     * Type 1 is text: it uses the S card when the comment's author id equals the status author's
     * id, otherwise the T card. Type 2 is voice. Any other type yields null.
     */
    private LayoutImpl makeCommentDelegate(AdvancedComment comment) {
        LayoutImpl delegate = null;
        switch (comment.content_type) {
            case 1:
                if (comment.user_id.id == mStatus.user_id.id) {
                    delegate = new CardTextSDelegate(comment);
                } else {
                    delegate = new CardTextTDelegate(comment);
                }
                break;
            case 2:
                delegate = new CardVoiceTDelegate(comment);
                break;
            default:
                break;
        }

        return delegate;
    }

    @Override
    public void onGiveUp(String path) {

    }

    /**
     * First uploads the recorded file to the voice folder, then posts the comment with the
     * uploaded file. The duration is divided by 1000 with integer division, so 4500 becomes 4.
     */
    @Override
    public void onUse(String path, final int duration) {
        Uploader.callbackWith(new RequestCallback<Attachment>() {
            @Override
            public void callback(ReturnInfo<Attachment> returnInfo, String callbackId) {
                if (returnInfo.isSuccess()) {
                    final User me = AccountManager.getInstance(getContext()).getMe();
                    // With no target chosen through a broadcast, the reply goes into the user's
                    // own thread.
                    if (mReplyComment == null) {
                        mReplyComment = findMySuitableComment();
                    }
                    StatusManager.getInstance(getContext()).pushCommentVoice(mStatus.id,
                            mReplyComment != null ? mReplyComment.id : 0L,
                            me.id, returnInfo.getData().file, duration / 1000,
                            new RequestCallback<AdvancedComment>() {
                                @Override
                                public void callback(ReturnInfo<AdvancedComment> returnInfo, String callbackId) {
                                    // The fragment may have been torn down while the request was
                                    // in flight.
                                    if (!isAlive()) return;
                                    if (returnInfo.isSuccess()) {
                                        // The adapter is cleared before parseData because
                                        // parseData appends; without clearing, every existing card
                                        // would appear twice.
                                        mAdapter.clear();
                                        AdvancedComment comment = returnInfo.getData();
                                        // The new comment joins the thread that holds the target.
                                        // When no thread holds it, for example with no target, it
                                        // starts a new thread at the end.
                                        List<AdvancedComment> list = findSubList
                                                (mReplyComment);
                                        if (list != null) {
                                            list.add(comment);
                                        } else {
                                            List<AdvancedComment> newList = new ArrayList<>();
                                            newList.add(comment);
                                            mDataList.add(newList);
                                        }
                                        parseData(mDataList);
                                    }
                                    // The target is reset whether the post succeeded or not, so
                                    // the next send picks a target again.
                                    if (mReplyComment != null) {
                                        mReplyComment = null;
                                        refreshReplyUser();
                                    }
                                }
                            });

                }
            }
        }).from(path).to("evaluation-comment/voice/").type(Uploader.TYPE_VOICE).start();
    }

    /**
     * Resolves the target the same way onUse does. Ruler.rule is given the status author and the
     * target's author, and only the teacher and student rules lead to a post. For any other rule
     * nothing is sent, but true is still returned.
     */
    @Override
    public boolean onSend(String content) {
        User me = AccountManager.getInstance(getContext()).getMe();
        if (mReplyComment == null) {
            mReplyComment = findMySuitableComment();
        }
        final int rule = Ruler.rule(getContext(), 0, mStatus.user_id, mReplyComment == null ? null : mReplyComment
                .user_id);
        if (rule == Ruler.RULE_TEACHER || rule == Ruler.RULE_STUDENT) {
            StatusManager.getInstance(getContext()).pushCommentText(rule,
                    mStatus.id, mReplyComment != null ? mReplyComment.id : 0L, me.id, content, new
                    RequestCallback
                            <AdvancedComment>() {
                        @Override
                        public void callback(ReturnInfo<AdvancedComment> returnInfo, String callbackId) {
                            if (isAlive()) {
                                if (returnInfo.isSuccess()) {
                                    mAdapter.clear();
                                    AdvancedComment comment = returnInfo.getData();
                                    List<AdvancedComment> list = findSubList(mReplyComment);
                                    if (list != null) {
                                        list.add(comment);
                                    } else {
                                        List<AdvancedComment> newList = new ArrayList<>();
                                        newList.add(comment);
                                        mDataList.add(newList);
                                    }
                                    parseData(mDataList);
                                    Toast.makeText(getContext(), R.string.toast_reply_success, Toast.LENGTH_SHORT)
                                            .show();
                                } else {
                                    Toast.makeText(getContext(), R.string.toast_reply_failed, Toast.LENGTH_SHORT)
                                            .show();
                                }
                                if (mReplyComment != null) {
                                    mReplyComment = null;
                                    refreshReplyUser();
                                }
                            }
                        }
                    });
        }
        // Student-series users lose the input right after sending, without waiting for the result.
        if (me.isStudentSeries()) {
            mInputContainer.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onInputMaskClick(View view) {
        // Only users without an account get the quick-login dialog; a tap on the studio mask does
        // nothing.
        if (!AccountManager.getInstance(view.getContext()).hasUser()) {
            ((BaseActivity) getActivity()).showQuickLoginDialog();
        }
    }

    @Nullable
    private List<AdvancedComment> findSubList(AdvancedComment comment) {
        if (mDataList != null) {
            int size = mDataList.size();
            for (int i = size - 1; i >= 0; i--) {
                List<AdvancedComment> list = mDataList.get(i);
                if (list.contains(comment)) {
                    return list;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Nullable
    private List<AdvancedComment> findMySubList() {
        User me = AccountManager.getInstance(getContext()).getMe();
        if (me != null) {
            int groupCount = 0;
            if (mDataList != null) {
                groupCount = mDataList.size();
            }
            for (int i = 0; i < groupCount; i++) {
                List<AdvancedComment> list = mDataList.get(i);
                int innerLength = list.size();
                for (int j = 0; j < innerLength; j++) {
                    AdvancedComment comment = list.get(j);
                    if (me.equals(comment.user_id)) {
                        return list;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Nullable
    private AdvancedComment findMySuitableComment() {
        AdvancedComment comment = null;
        User me = AccountManager.getInstance(getContext()).getMe();
        if (me != null) {
            List<AdvancedComment> comments = findMySubList();
            if (comments != null) {
                int commentCount = comments.size();
                if (commentCount > 0) {
                    for (int i = 0; i < commentCount; i++) {
                        comment = comments.get(i);
                        if (!me.equals(comment.user_id)) {
                            return comment;
                        }
                    }
                    comment = comments.get(commentCount - 1);
                }
            }
        }
        return comment;
    }

    @Nullable
    private AdvancedComment findSuitableComment(AdvancedComment comment) {
        User me = AccountManager.getInstance(getContext()).getMe();
        if (me == null) {
            return null;
        }

        if (comment.user_id.equals(me)) {
            List<AdvancedComment> comments = findSubList(comment);
            if (comments == null) {
                return comment;
            }
            for (int i = 0; i < comments.size(); i++) {
                if (!comments.get(i).user_id.equals(me)) {
                    return comments.get(i);
                }
            }
        }

        return comment;
    }
}
