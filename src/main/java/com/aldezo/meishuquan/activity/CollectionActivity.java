/*
 * Shows a toolbar screen with an up button and a vertical RecyclerView bound to a NewsAdapter;
 * onCreate builds the list and onPostCreate then calls loadData for page 1.
 */
package com.aldezo.meishuquan.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.news.NewsAdapter;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.User;
import com.aldezo.meishuquan.R;

public class CollectionActivity extends ToolbarActivity {

    private RecyclerView mRv = null;
    private NewsAdapter mAdapter = null;

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        mRv = (RecyclerView) findViewById(R.id.collection_recycler_view);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new NewsAdapter(this);
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished, so the RecyclerView and adapter already exist when
        // loading starts.
        loadData(1);
    }

    private void loadData(final int page) {
        User user =  AccountManager.getInstance(this).getMe();
        // With no signed-in user, a short login-required toast is shown.
        if(user == null) {
            Toast.makeText(this, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
        }
    }
}
