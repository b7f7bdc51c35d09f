/*
 * Requests VIP data from the server: the VIP price list, an invite-code check and a paged list of
 * a user's VIP sales. Each method joins getBaseUrl with a fixed path, sends a GET through
 * RequestManager, and parses the JSON reply with Gson into a ReturnInfo. That object goes to the
 * caller's callback together with the request id. If the callback is null the reply is not parsed.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.Price;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.me.Promotion;

import java.lang.reflect.Type;
import java.util.List;

public class VipManager extends AbsManager {

	private static final String URL_PRICE_LIST = "/rest/user-vip-price/get-vip-price";
	private static VipManager sManager = null;

	public static synchronized VipManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new VipManager(context.getApplicationContext());
		}
		return sManager;
	}

	private VipManager(Context context) {
		super(context);
	}

	public void getPriceList(final RequestCallback<List<Price>> callback) {
		RequestManager.getInstance(getContext()).sendRequest(getBaseUrl() + URL_PRICE_LIST,
						HttpMethodEnum.GET, null, new RequestManager.OnRequestCallback() {
					@Override
					public void onCallback(String json, String requestId) {
						if (callback != null) {
							// The TypeToken keeps the full generic type, so Gson builds a List of
							// Price objects inside ReturnInfo instead of untyped elements.
							Type type = new TypeToken<ReturnInfo<List<Price>>>() {
							}.getType();
							ReturnInfo<List<Price>> returnInfo = getGson().fromJson(json, type);
							callback.callback(returnInfo, requestId);
						}
					}
				});
	}

	public void checkInviteCode(String inviteCode, final RequestCallback callback) {
		String url = getBaseUrl() + "/rest/user/validate-invite-code";
		RequestParams params = new RequestParams(url, HttpMethodEnum.GET);
		params.addParams("invite_code", inviteCode);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
					@Override
					public void onCallback(String json, String requestId) {
						if (callback != null) {
							// Parsed into the raw ReturnInfo class, so no payload type is given to
							// Gson.
							ReturnInfo returnInfo = getGson().fromJson(json, ReturnInfo.class);
							callback.callback(returnInfo, requestId);
						}
					}
				});
	}

	public void getPromoteItems(long userId, int page, int limit, final RequestCallback<Promotion> callback){
		String url = getBaseUrl() + "/rest/user-vip-sales/get-user-vip-sales";
		RequestParams params = new RequestParams(url, HttpMethodEnum.GET);
		// Numbers are sent as decimal strings. page and limit go out as given, with no range
		// checks.
		params.addParams("user_id", "" + userId);
		params.addParams("page", "" + page);
		params.addParams("limit", "" + limit);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String json, String requestId) {
				if (callback != null) {
					Type type = new TypeToken<ReturnInfo<Promotion>>() {}.getType();
					ReturnInfo<Promotion> returnInfo = getGson().fromJson(json, type);
					callback.callback(returnInfo, requestId);
				}
			}
		});
	}
}
