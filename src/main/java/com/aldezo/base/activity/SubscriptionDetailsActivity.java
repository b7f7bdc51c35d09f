/*
 * Lists a subscription's chapters page by page. onCreate reads the Subscription passed in the
 * intent, sets up the list and fetches page 0, and each scroll to the bottom fetches the next
 * page. The scroll listener and the request callback share mPage and isLoading. isLoading stops
 * requests from overlapping, and mPage moves forward only after a page that holds chapters has
 * been added.
 */
package com.aldezo.base.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.adapter.SubscriptionAdapter;
import com.aldezo.base.adapter.decoration.AutoGapDecoration;
import com.aldezo.base.adapter.delegate.SubscriptionDetailsDelegate;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.Subscription;
import com.aldezo.base.widget.callback.OnScrollBottomListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 订阅详情，分页显示章节
 */
public class SubscriptionDetailsActivity extends ToolbarActivity {

    /**
     * Sent as limit, so each request asks for at most 20 chapters.
     */
    private static final int LIMIT = 20;

    private Subscription mSubscription;
    private RecyclerView mRv;
    private SubscriptionAdapter mAdapter;
    /**
     * Zero-based index of the next page to request. It grows only when a response brings chapters.
     */
    private int mPage = 0;
    /**
     * Blocks a second request while one is outstanding.
     */
    private boolean isLoading = false;

    private OnScrollBottomListener mBottomListener = new OnScrollBottomListener() {
        @Override
        public void onScrollBottom(RecyclerView recyclerView, int newState) {
            // Bottom-scroll events can fire repeatedly. Without this check each one would send
            // another request for the same page.
            if (!isLoading) {
                loadData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_details);
        // Requires the subscription extra. Its studio_name becomes the title, and its user_id and
        // studio_id go into every request.
        mSubscription = (Subscription) getIntent().getSerializableExtra("subscription");
        setTitle(mSubscription.studio_name);
        mRv = (RecyclerView) findViewById(R.id.sub_details_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new AutoGapDecoration(this));
        mAdapter = new SubscriptionAdapter(this);
        mRv.setAdapter(mAdapter);
        mRv.addOnScrollListener(mBottomListener);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate, so scroll events no longer reach this activity.
        mRv.removeOnScrollListener(mBottomListener);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    private void loadData() {
        // Set before sending, so bottom scrolls that arrive while the request runs are ignored.
        isLoading = true;
        RequestParams params = new RequestParams(AbsManager.getBaseUrl() + "/rest/subscription/get-subscription-chapter",
                HttpMethodEnum.GET);
        // Example: the second load after a full first page sends page 1 and limit 20 with the same
        // user and studio ids.
        params.addParams("user_id", "" + mSubscription.user_id);
        params.addParams("studio_id", "" + mSubscription.studio_id);
        params.addParams("page", "" + mPage);
        params.addParams("limit", "" + LIMIT);
        RequestManager.getInstance(this).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                // The response can arrive after the activity has gone. The adapter and toast are
                // then left alone.
                if (!isAlive()) {
                    return;
                }
                // The anonymous TypeToken keeps the full generic type, so Gson builds Chapter
                // objects inside the list instead of untyped maps.
                ReturnInfo<List<Chapter>> returnInfo = AbsManager.getGson().fromJson(result,
                        new TypeToken<ReturnInfo<List<Chapter>>>() {
                        }.getType());
                if (returnInfo.isSuccess()) {
                    List<Chapter> chapters = returnInfo.getData();
                    if (chapters != null && !chapters.isEmpty()) {
                        for (Chapter chapter : chapters) {
                            mAdapter.add(new SubscriptionDetailsDelegate(chapter));
                        }
                        // The list is refreshed once after all chapters are added, not once per
                        // chapter.
                        mAdapter.notifyDataSetChanged();
                        // Example: after page 0 returns 20 chapters, mPage becomes 1 and the next
                        // bottom scroll requests page 1.
                        mPage++;
                        isLoading = false;
                    } // an empty page is the end of the list: isLoading stays true, nothing more is asked for
                } else {
                    // A failed request releases the guard without advancing mPage, so the next
                    // bottom scroll asks for the same page again.
                    isLoading = false;
                    Toast.makeText(SubscriptionDetailsActivity.this, returnInfo.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
