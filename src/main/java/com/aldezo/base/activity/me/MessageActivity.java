/*
 * Shows the signed-in user's messages of four kinds as tabs added to the Toolbar: replies, course
 * replies, invitations and likes. loadData picks the request for the current mType and pages by
 * id. Each MessageCallback turns the returned items into list delegates and records the last
 * item's id in mLastId, which the next request sends. Switching tabs or pulling to refresh resets
 * mLastId to 0. Callbacks whose type or starting id no longer match the current state are dropped.
 * Without a signed-in user a quick-login dialog is shown instead of loading.
 */
package com.aldezo.base.activity.me;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.adapter.delegate.InviteDelegate;
import com.aldezo.base.adapter.delegate.MessageComCommentDelegate;
import com.aldezo.base.adapter.delegate.MessageCommentDelegate;
import com.aldezo.base.adapter.delegate.MessageSupportDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.CourseManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.StatusManager;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.SupportItem;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.push.PushManager;
import com.aldezo.base.utils.UiHelper;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

/**
 * 我的消息：回复、课程回复、邀请点评、点赞，extra type选择页
 */
public class MessageActivity extends ToolbarActivity implements SwipeRefreshLayout.OnRefreshListener,
        TabLayout.OnTabSelectedListener {

    /**
     * Number of items asked for in each request.
     */
    private static final int LIMIT = 20;

    /**
     * Parallel to TITLES: tab i shows TITLES[i] and loads TYPES[i].
     */
    private static final int[] TYPES = {
            PushManager.PUSH_TYPE_REPLIED,
            PushManager.PUSH_TYPE_COURSE_REPLIED,
            PushManager.PUSH_TYPE_INVITED,
            PushManager.PUSH_TYPE_SUPPORTED
    };

    private static final int[] TITLES = {
            R.string.text_message_replied,
            R.string.text_message_course_replied,
            R.string.text_message_invited,
            R.string.text_message_supported
    };

    private SwipeRefreshLayout mSrl;
    private RecyclerView mRv;
    private DelegateAdapter mAdapter;

    private int mType;
    /**
     * Id of the last item shown. A value of 0 means the first page, and it also tells the callback
     * to clear the list.
     */
    private long mLastId = 0;
    /**
     * True while a request is outstanding, so bottom scrolls don't send another one.
     */
    private boolean isLoading = false;

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            if (!isLoading) {
                loadData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle("");
        // Defaults to the first type. The loop replaces it only when the type extra equals one of
        // TYPES, so an extra that matches none opens the replies tab.
        mType = TYPES[0];
        for (int type : TYPES) {
            if (type == getIntent().getIntExtra("type", 0)) {
                mType = type;
            }
        }

        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabTextColors(getResources().getColor(android.R.color.white),
                getResources().getColor(R.color.color_c1));
        for (int i = 0; i < TYPES.length; i++) {
            // The second argument selects the tab for the chosen type. The listener is added only
            // afterwards, so this first selection does not trigger onTabSelected or a second load.
            tabLayout.addTab(tabLayout.newTab().setText(TITLES[i]), TYPES[i] == mType);
        }
        tabLayout.addOnTabSelectedListener(this);
        // This works only because setContentView above has already run, since the base class picks
        // up its Toolbar when content is set.
        getToolbar().addView(tabLayout);

        mSrl = (SwipeRefreshLayout) findViewById(R.id.message_srl);
        UiHelper.colorfulSwipeRefreshLayout(mSrl);
        mSrl.setOnRefreshListener(this);
        mRv = (RecyclerView) findViewById(R.id.message_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new AutoGapDecoration(this));
        mAdapter = new DelegateAdapter(this);
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(mBottomListener);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRv.removeOnScrollListener(mBottomListener);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onRefresh() {
        // Restarting from 0 makes the callback clear the list when the new first page arrives, so
        // the old items stay visible until then.
        mLastId = 0;
        loadData();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mType = TYPES[tab.getPosition()];
        mLastId = 0;
        // Unlike a refresh, switching tabs empties the list at once, so the previous type's items
        // never appear under the new tab.
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void loadData() {
        User me = AccountManager.getInstance(this).getMe();
        // Checked first, so neither the spinner nor isLoading stays on when nobody is signed in.
        if (me == null) {
            mSrl.setRefreshing(false);
            showQuickLoginDialog();
            return;
        }
        // Example: with the replies type and mLastId 0, getReplyList(0, 20, ...) is sent. After it
        // returns, mLastId holds the id of the last comment received.
        isLoading = true;
        mSrl.setRefreshing(true);
        try {
            switch (mType) {
                case PushManager.PUSH_TYPE_REPLIED:
                    StatusManager.getInstance(this).getReplyList(mLastId, LIMIT, new MessageCallback<AdvancedComment>(mType) {
                        @Override
                        LayoutImpl parse(AdvancedComment comment) {
                            mLastId = comment.id;
                            return new MessageCommentDelegate(comment);
                        }
                    });
                    break;
                case PushManager.PUSH_TYPE_COURSE_REPLIED:
                    CourseManager.getInstance(this).getCommentMessage(mLastId, LIMIT, new MessageCallback<CommonComment>(mType) {
                        @Override
                        LayoutImpl parse(CommonComment comment) {
                            mLastId = comment.id;
                            return new MessageComCommentDelegate(comment);
                        }
                    });
                    break;
                case PushManager.PUSH_TYPE_INVITED:
                    StatusManager.getInstance(this).getInviteItems(me.id, mLastId, LIMIT, new MessageCallback<Status>(mType) {
                        @Override
                        LayoutImpl parse(Status status) {
                            mLastId = status.id;
                            return new InviteDelegate(status);
                        }
                    });
                    break;
                case PushManager.PUSH_TYPE_SUPPORTED:
                    StatusManager.getInstance(this).getSupportList(me.id, mLastId, LIMIT, new MessageCallback<SupportItem>(mType) {
                        @Override
                        LayoutImpl parse(SupportItem item) {
                            mLastId = item.id;
                            return new MessageSupportDelegate(item);
                        }
                    });
                    break;
            }
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            isLoading = false;
            mSrl.setRefreshing(false);
            showQuickLoginDialog();
        }
    }

    /**
     * Generic over the item type, so every message kind shares the staleness checks, the clearing
     * and the adapter filling, and only parse differs.
     */
    private abstract class MessageCallback<T> implements RequestCallback<List<T>> {

        /**
         * The tab this request was made for.
         */
        private int type;
        // 请求时的mLastId，刷新后晚到的旧回应不再使用
        private long lastId = mLastId;

        MessageCallback(int type) {
            this.type = type;
        }

        /**
         * @return 条目的delegate，同时更新mLastId
         */
        abstract LayoutImpl parse(T item);

        @Override
        public void callback(ReturnInfo<List<T>> returnInfo, String requestId) {
            // Drops the response if the activity has finished or another tab is now selected.
            if (!isAlive() || type != mType || lastId != mLastId) {
                return;
            }
            // Only a response that passes the checks releases the guard and stops the spinner. A
            // dropped response leaves both to the current request.
            isLoading = false;
            mSrl.setRefreshing(false);
            if (returnInfo.isSuccess()) {
                // Tested before any parse call, because parse moves mLastId to each item's id in
                // turn.
                if (mLastId == 0) {
                    mAdapter.clear();
                }
                List<T> list = returnInfo.getData();
                // A null list adds nothing, but notifyDataSetChanged still runs, so a cleared
                // first page shows as empty.
                if (list != null) {
                    for (T item : list) {
                        mAdapter.add(parse(item));
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(MessageActivity.this, returnInfo.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
