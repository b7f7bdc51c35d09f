/*
 * Shows one news item. It first fills the image, title and text from the NewsItem passed in the
 * intent, then requests the item's details by id and redraws the same views with the reply. The
 * screen therefore has content before the request finishes.
 */
package com.aldezo.base.activity.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.NewsManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.news.NewsItem;

/**
 * 头条详情
 */
public class NewsDetailActivity extends ToolbarActivity {

    private ImageView mImageIv;
    private TextView mTitleTv;
    private TextView mContentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setTitle(R.string.dock_item_news_title);
        mImageIv = (ImageView) findViewById(R.id.news_detail_image);
        mTitleTv = (TextView) findViewById(R.id.news_detail_title);
        mContentTv = (TextView) findViewById(R.id.news_detail_content);

        // Requires the news_item extra. Its id is the key for the detail request.
        NewsItem item = (NewsItem) getIntent().getSerializableExtra("news_item");
        showNews(item);
        NewsManager.getInstance(this).getNewsDetail(item.id, new RequestCallback<NewsItem>() {
            @Override
            public void callback(ReturnInfo<NewsItem> returnInfo, String requestId) {
                // If the request fails or returns no data, the item from the intent stays on
                // screen. The alive check avoids touching views of a finished activity.
                if (isAlive() && returnInfo.isSuccess() && returnInfo.getData() != null) {
                    showNews(returnInfo.getData());
                }
            }
        });
    }

    private void showNews(NewsItem item) {
        mTitleTv.setText(item.title);
        mContentTv.setText(item.getDetail());
        // An item without a preview hides the image so no blank space is left. VISIBLE is set
        // again in the other branch because showNews runs twice and the second item may have a
        // preview.
        if (TextUtils.isEmpty(item.preview)) {
            mImageIv.setVisibility(View.GONE);
        } else {
            mImageIv.setVisibility(View.VISIBLE);
            GlideManager.getInstance(this).display(item.preview, mImageIv);
        }
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }
}
