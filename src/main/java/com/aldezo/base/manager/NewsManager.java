/*
 * Fetches news headlines from the server through a singleton. getNewsList pages through one
 * channel by sending the id of the last headline already held, and getNewsDetail loads a single
 * headline. Both parse the response with Gson into a ReturnInfo and forward it, with the request
 * id, to the caller's callback, skipping the parsing when the callback is null.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.news.NewsItem;

import java.util.List;

public class NewsManager extends AbsManager {
	private static final String TAG = NewsManager.class.getSimpleName();
	private static NewsManager sManager = null;

	public static synchronized NewsManager getInstance(Context context) {
		if (null == sManager) {
			sManager = new NewsManager(context.getApplicationContext());
		}
		return sManager;
	}


	public NewsManager(Context context) {
		super(context);
	}

	/**
	 * 获取新闻列表
	 * @param count         数量
	 */
	public void getNewsList(long channelId, long lastNewsId, int count, final RequestCallback<List<NewsItem>> callback) {
		// /rest/headline/get-headline-list?category=1&headline_id=0&limit=5
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/headline/get-headline-list", HttpMethodEnum.GET);
		params.addParams("category", "" + channelId);
		// Acts as the paging cursor together with limit, e.g. channelId 1, lastNewsId 0 and count
		// 5 produce exactly the query shown in the comment above.
		params.addParams("headline_id", "" + lastNewsId);
		params.addParams("limit", "" + count);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					ReturnInfo<List<NewsItem>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<NewsItem>>>() {
					}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});

	}

	/**
	 * 获取新闻详情
	 */
	public void getNewsDetail(long id, final RequestCallback<NewsItem> callback) {
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/headline/get-headline", HttpMethodEnum.GET);
		params.addParams("headline_id", "" + id);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					ReturnInfo<List<NewsItem>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<NewsItem>>>() {
					}.getType());
					// the server returns a list; only its first item is the detail
					ReturnInfo<NewsItem> itemReturnInfo = new ReturnInfo<>();
					// Only data and option are copied into the single-item envelope. An empty or
					// missing list leaves itemReturnInfo without data, and it is still delivered,
					// so callers must check getData() for null.
					if (null != returnInfo && null != returnInfo.getData() && returnInfo.getData().size()>0){
						itemReturnInfo.setData(returnInfo.getData().get(0));
						itemReturnInfo.setOption(returnInfo.getOption());
					}
					callback.callback(itemReturnInfo, requestId);
				}
			}
		});

	}
}
