/*
 * Shows a paged list of users for one user, fetched 20 at a time through
 * UserManager.getFollowFansList with the id of the last received user as the cursor. mType is
 * passed unchanged as the request type and also picks the title: 1 gives the focus title, any
 * other value the follows title. setUser stores the user and type, and it starts a load only when
 * isAlive() is true. onViewCreated builds the list and calls setUser, so the first load happens
 * there. Later loads come from scrolling to the bottom or from pull-to-refresh, and the shared
 * isLoading flag blocks a second request while one is pending.
 */
package com.aldezo.base.fragment.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.DisplayUserAdapter;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.decoration.DividerDecoration;
import com.aldezo.base.adapter.delegate.DisplayUserDelegate;
import com.aldezo.base.fragment.ListFragment;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.UserManager;
import com.aldezo.base.module.DisplayUser;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.widget.callback.OnScrollBottomListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心关注点
 */

public class SimpleFfFragment extends ListFragment {

    /**
     * Created in onViewCreated before setUser is called there, so the first loadData already has
     * an adapter.
     */
    private DisplayUserAdapter mAdapter = null; //适配器
    /**
     * Cursor for the next request: 0 for the first page and after a refresh, otherwise the id of
     * the last user in the latest non-empty page.
     */
    private long mLastId = 0;  //最后一条ID
    private User mUser;
    private int mType;
    /**
     * The footer and its delegate are made on the first load and then reused, so endWith can
     * recognise the same instance at the end of the list.
     */
    private Footer mFooter;
    private FooterDelegate mFooterDelegate;

    /**
     * 滚动到底部方法实现
     */
    private OnScrollBottomListener bottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView view, int dy) {
            // Without this check, each bottom scroll during a pending request would send the same
            // cursor again.
            if (!isLoading) {
                loadData();
            }
        }
    };

    @Override
    public CharSequence getTitle(Context context) {
        return mType == 1?context.getString(R.string.text_me_focus):context.getString(R.string.text_me_follows);
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // While a request is pending, refresh is refused and the spinner is stopped, because
        // clearing now would let the pending reply append its page to the emptied list.
        if(!isLoading){
            mLastId = 0;
            mAdapter.clear();
            loadData();
        }else{
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new DisplayUserAdapter(getContext());
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(mAdapter);
        getRecyclerView().addItemDecoration(new DividerDecoration(getContext()));
        getRecyclerView().addOnScrollListener(bottomListener);

        // Saved values are used only when mUser is still null, so a user set through setUser
        // before the view was recreated takes priority.
        if(savedInstanceState != null && mUser == null){
            mUser = (User)savedInstanceState.getSerializable("mUser");
            mType = savedInstanceState.getInt("mType");
        }
        setUser(mUser,mType);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("mUser",mUser);
        outState.putInt("mType",mType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getRecyclerView().removeOnScrollListener(bottomListener);
    }

    public void setUser(User user,int type){
        this.mUser = user;
        this.mType = type;
        // Before the view exists the values are only stored; onViewCreated calls setUser again
        // with them and that call loads.
        if (isAlive()) {
            loadData();
        }
    }

    private boolean isLoading = false;

    private void loadData(){
        // With no user nothing is requested, and isLoading stays false.
        if(mUser == null) return;
        if(mFooter == null) mFooter = new Footer();
        if(mFooterDelegate == null) mFooterDelegate = new FooterDelegate(mFooter);

        mFooter.setState(Footer.STATE_WAITING);
        if(!mAdapter.endWith(mFooterDelegate)) mAdapter.add(mFooterDelegate);
        mAdapter.notifyDataSetChanged();

        isLoading = true;
        UserManager.getInstance(getContext()).getFollowFansList(mUser.id, mLastId, 20, mType, new RequestCallback<List<DisplayUser>>() {
            @Override
            public void callback(ReturnInfo<List<DisplayUser>> returnInfo, String callbackId) {
                // Cleared before the isAlive check, so a reply that arrives after the view is gone
                // still lets later loads run.
                isLoading = false;
                if(isAlive()){
                    if (getSwipeRefreshLayout().isRefreshing()) {
                        getSwipeRefreshLayout().setRefreshing(false);
                    }
                    if(returnInfo.isSuccess()){
                        List<DisplayUser> users = returnInfo.getData();
                        if (users != null && !users.isEmpty()) {
                            List<DisplayUserDelegate> delegates = new ArrayList<>();

                            for (int i = 0; i < users.size(); i++) {
                                DisplayUser user =  users.get(i);
                                DisplayUserDelegate delegate = new DisplayUserDelegate(user);
                                delegate.setHideAction(true); //隐藏交流按钮
                                delegates.add(delegate);
                                // Only the last user's id is kept: for ids 12, 30, 57 the next
                                // cursor is 57.
                                if(i == users.size() - 1){  //最后一个用户id存储
                                    mLastId = user.id;
                                }
                            }
                            mFooter.setState(Footer.STATE_SUCCESS);
                            // Users are inserted before the footer so it stays last: with 20 users
                            // plus the footer, itemCount is 21 and the new users go in at index
                            // 20.
                            if(mAdapter.endWith(mFooterDelegate)){
                                mAdapter.addAll(mAdapter.getItemCount() - 1,delegates);
                            }else{
                                mAdapter.addAll(delegates);
                            }
                        } else{
                            // An empty or null page leaves mLastId unchanged, so a later bottom
                            // scroll asks for the same cursor again.
                            mFooter.setState(Footer.STATE_NO_MORE);
                        }
                    }else{
                        mFooter.setState(Footer.STATE_FAILED);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

}
