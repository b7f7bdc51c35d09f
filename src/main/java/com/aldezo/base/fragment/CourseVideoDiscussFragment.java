/*
 * Shows the comments of one course album as a paged list with pull-to-refresh and load-more on
 * scroll. Pages of 10 come from CourseManager with mLastId as the cursor. A value of 0 starts over
 * and clears the list, and after each non-empty page the cursor becomes the id of that page's last
 * comment. A Footer item kept at the end of the adapter shows the waiting, success, no-more or
 * failed state. A local broadcast receiver, registered in onCreate and removed in onDestroy, puts
 * comments posted elsewhere at the top, or replaces them by request id. Loading starts once both
 * the album and the adapter exist, in whichever order they arrive.
 */
package com.aldezo.base.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldezo.base.R;
import com.aldezo.base.adapter.DiscussAdapter;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.DiscussDecoration;
import com.aldezo.base.adapter.delegate.CourseDiscussDelegate;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.utils.Log;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.utils.UiHelper;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论fragment，通过course_album的id标记
 */
public class CourseVideoDiscussFragment extends AbsPagerFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = CourseVideoDiscussFragment.class.getSimpleName();

    private SwipeRefreshLayout mSrl = null;
    private RecyclerView mDiscussionRv = null;

    private CourseAlbum mAlbum = null;

    private DiscussAdapter mAdapter = null;
    private Footer mFooter;
    private FooterDelegate mFooterDelegate;

    /**
     * Paging cursor passed to getComments. 0 means first page and makes the next successful
     * non-empty result replace the list instead of appending to it.
     */
    private long mLastId = 0;
    /**
     * Set while a request is in flight so that scroll-to-bottom and pull-to-refresh cannot start a
     * second one. The response callback clears it.
     */
    private boolean isLoading = false;

    /**
     * Passed to every delegate built in loadData. Delegates created from broadcasts in state 0 do
     * not receive it.
     */
    private Chapter mChapter; // 当前chapter

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            // Scrolling to the bottom also fires after a no-more or failed page. mLastId is then
            // unchanged, so the same cursor is requested again.
            if (!isLoading) {
                loadData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than with the view, so broadcasts can arrive while mAdapter or
        // mDiscussionRv are still null. The receiver checks for that.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mCommentReceiver, new IntentFilter("com.aldezo.base.course.video.comment_add"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so layout params from the container are not applied to the
        // root view.
        return inflater.inflate(R.layout.fragment_course_video_discuss, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mFooter = new Footer();
        mFooterDelegate = new FooterDelegate(mFooter);

        mSrl = (SwipeRefreshLayout) view.findViewById(R.id.discussion_srl);
        UiHelper.colorfulSwipeRefreshLayout(mSrl);
        mSrl.setOnRefreshListener(this);

        mDiscussionRv = (RecyclerView) view.findViewById(R.id.discussion_recycler_view);
        mDiscussionRv.addItemDecoration(new DiscussDecoration(getContext()));
        mDiscussionRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mDiscussionRv.addOnScrollListener(mBottomListener);

        mAdapter = new DiscussAdapter(getContext());
        mDiscussionRv.setAdapter(mAdapter);

        // Covers an album that was set before the view existed: setCourseAlbum skipped loading
        // then because mAdapter was null, so it is called again here with the stored album.
        if (mAdapter.getItemCount() == 0) {
            setCourseAlbum(mAlbum);
        }

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate. If the receiver already unregistered itself
        // because the album was null, this is a second unregister of the same receiver.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mCommentReceiver);
        super.onDestroy();
        mDiscussionRv.removeOnScrollListener(mBottomListener);
    }

    /**
     * <br/> 功能描述: 设置评论专辑
     */
    public void setCourseAlbum(CourseAlbum album) {
        mAlbum = album;
        // Without an adapter only the album is stored, and onViewCreated starts the load later.
        // Passing null clears the album but leaves the current list shown.
        if (mAlbum != null && mAdapter != null) {
            // A new album always restarts from the first page, which clears the old album's
            // comments when results arrive.
            mLastId = 0;
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The album is the only state saved. Comments and the cursor are fetched again after
        // restore.
        if (mAlbum != null) outState.putSerializable("course_album", mAlbum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring goes through setCourseAlbum, so it resets mLastId and reloads once the
            // adapter exists, which onViewCreated has already created by this point.
            setCourseAlbum((CourseAlbum) savedInstanceState.getSerializable("course_album"));
        }
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * <br/> 功能描述: 设置当前章节
     */
    public void setCurrentChapter(Chapter chapter) {
        mChapter = chapter;
    }


    private void loadData() {
        if (mAlbum != null) {
            // The footer is appended only if it is not already last, so repeated loads never stack
            // several footers.
            if (!mAdapter.endWith(mFooterDelegate)) {
                mAdapter.add(mFooterDelegate);
            }
            mFooter.setState(Footer.STATE_WAITING);
            mAdapter.notifyDataSetChanged();
            isLoading = true;
            // Requests 10 comments for the album starting after mLastId. Everything below runs in
            // the callback, which may arrive after the fragment is gone.
            CourseManager.getInstance(getContext()).getComments(mAlbum.id, mLastId, 10, new RequestCallback<List<CommonComment>>() {
                @Override
                public void callback(ReturnInfo<List<CommonComment>> returnInfo, String callbackId) {
                    // Cleared before the isAlive check so that a response arriving after the
                    // fragment died does not leave loading locked.
                    isLoading = false;
                    if (!isAlive()) return;

                    // Stops the pull-to-refresh spinner, including one started while an earlier
                    // request was still running and onRefresh therefore did nothing.
                    if (mSrl.isRefreshing()) {
                        mSrl.setRefreshing(false);
                    }

                    if (returnInfo.isSuccess()) {
                        List<CommonComment> comments = returnInfo.getData();
                        final int length = comments.size();
                        if (length > 0) {

                            // 重新刷新数据
                            if (mLastId == 0) {
                                // clear also removes the footer, so in this branch the delegates
                                // are appended with addAll and the footer is put back at the end.
                                mAdapter.clear();
                            }

                            List<CourseDiscussDelegate> delegates = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                CommonComment comment = comments.get(i);
                                CourseDiscussDelegate delegate = new CourseDiscussDelegate(comment, mAlbum);
                                delegate.setChapter(mChapter);
                                delegates.add(delegate);
                                if (i == length - 1) {
                                    // Only the last comment's id is kept as the next cursor. For a
                                    // page whose ids end in 57, the next request passes 57.
                                    mLastId = comment.id;
                                }
                            }
                            //  插入到footer之前
                            if (mAdapter.endWith(mFooterDelegate)) {
                                // New items go just before the footer. With 10 comments plus the
                                // footer (11 items), the page is inserted at index 10 and the
                                // footer moves to the end.
                                mAdapter.addAll(mAdapter.getItemCount() - 1, delegates);
                            } else {
                                mAdapter.addAll(delegates);
                            }
                            mFooter.setState(Footer.STATE_SUCCESS);

                        } else {
                            // An empty page leaves mLastId and the existing items untouched and
                            // only changes the footer text.
                            mFooter.setState(Footer.STATE_NO_MORE);
                        }
                    } else {
                        mFooter.setState(Footer.STATE_FAILED);
                    }

                    // Ensures the footer is last after a clear on any path, before a single full
                    // redraw.
                    if (!mAdapter.endWith(mFooterDelegate)) {
                        mAdapter.add(mFooterDelegate);
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void addCommentCommentDelegate(CourseDiscussDelegate delegate) {
        // 添加置顶
        if (delegate != null) {
            // Newest comment goes to index 0, above any loaded pages. A null delegate is ignored.
            mAdapter.add(0, delegate);
            mAdapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver mCommentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The IME is hidden only while the fragment is alive. The rest of the handling runs
            // regardless and depends only on mAdapter being set.
            if (isAlive()) {
                if (mDiscussionRv != null) SystemUtils.hideIME(context, mDiscussionRv);
            }

            Log.v(TAG, TAG + " onReceive 1 mAdapter=" + mAdapter + " mAlbum=" + mAlbum);
            // mAdapter is null until onViewCreated, so broadcasts received earlier are dropped.
            if (mAdapter != null) {// 需要判空
                // Missing "state" defaults to 0, which inserts a new comment at the top.
                int state = intent.getIntExtra("state", 0);
                final CommonComment comment = (CommonComment) intent.getSerializableExtra("common_comment");
                final String requestId = intent.getStringExtra("id");

                if (mAlbum == null) {
                    // With no album the receiver removes itself. Because onCreate is the only
                    // place it is registered, this fragment instance receives no more comment
                    // broadcasts after that.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } else if (comment != null && comment.source_id != mAlbum.id) {// 只取评论该course的评论
                } else {// 只接受该course的评论数据

                    switch (state) {
                        case -1:// 按requestId更新评论
                            // The filter is used only for its side effect. It swaps in the new
                            // comment on delegates whose request id matches, and because accept
                            // always returns false, the lookup itself reports no match.
                            mAdapter.firstIndexOf(new DelegateFilter() {
                                @Override
                                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                    if (impl instanceof CourseDiscussDelegate) {
                                        CourseDiscussDelegate discussDelegate = (CourseDiscussDelegate) impl;
                                        if (discussDelegate.getRequestId() != null && discussDelegate.getRequestId().equals(requestId)) {
                                            discussDelegate.setSource(comment);
                                            return false;
                                        }
                                    }
                                    return false;
                                }
                            });
                            mAdapter.firstIndexOf(new DelegateFilter() {
                                @Override
                                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                    if (impl instanceof CourseDiscussDelegate) {
                                        CourseDiscussDelegate discussDelegate = (CourseDiscussDelegate) impl;
                                        if (discussDelegate.getRequestId() != null && discussDelegate.getRequestId().equals(requestId)) {
                                            discussDelegate.setSource(comment);
                                            return false;
                                        }
                                    }
                                    return false;
                                }
                            });
                            break;
                        case 0:// 新评论置顶添加
                            // The request id is kept on the delegate so that a later broadcast
                            // with state -1 or 1 and the same id can find this row and replace its
                            // comment.
                            CourseDiscussDelegate discussDelegate = new CourseDiscussDelegate(comment, mAlbum);
                            discussDelegate.setRequestId(requestId);
                            addCommentCommentDelegate(discussDelegate);
                            break;
                        case 1:// 按requestId更新评论
                            mAdapter.firstIndexOf(new DelegateFilter() {
                                @Override
                                public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
                                    if (impl instanceof CourseDiscussDelegate) {
                                        CourseDiscussDelegate courseDiscussDelegate = (CourseDiscussDelegate) impl;
                                        if (courseDiscussDelegate.getRequestId() != null && courseDiscussDelegate.getRequestId().equals(requestId)) {
                                            courseDiscussDelegate.setSource(comment);
                                            return false;
                                        }
                                    }
                                    return false;
                                }
                            });
                            break;
                        default:
                            break;
                    }

                    // Runs for every state that reached the switch, including unknown ones, so the
                    // list is always redrawn in full.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Needs onViewCreated to have run first, because mAdapter is null before then.
     */
    public void notifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public CharSequence getTitle(Context context) {
        return context.getString(R.string.tab_discuss);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // A refresh during a running load is skipped. The spinner is still stopped when that
        // load's response arrives.
        if (!isLoading) {
            mLastId = 0;
            loadData();
        }
    }
}
