/*
 * Wraps the server's live-streaming endpoints behind a process-wide singleton. Each public method
 * builds a RequestParams from getBaseUrl() plus a fixed path and hands it to RequestManager. In
 * the response callback it parses the raw string with Gson into a ReturnInfo of the expected type,
 * then passes that and the request id to the caller's RequestCallback. Methods that call checkUser
 * throw NotLoginException before any request is built. Methods that use getMe instead just leave
 * out user_id when nobody is logged in. A null callback is allowed; the response is then dropped
 * without parsing.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.Lesson;
import com.aldezo.base.module.Live;
import com.aldezo.base.module.LiveNew;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;

import java.util.List;

public class LiveManager extends AbsManager {
	private static LiveManager sManager = null;

	public static synchronized LiveManager getInstance(Context context) {
		if (null == sManager) {
			// Stores the application context rather than the caller's context, so the singleton
			// does not hold on to an Activity.
			sManager = new LiveManager(context.getApplicationContext());
		}
		return sManager;
	}

	private LiveManager(Context context) {
		super(context);
	}

	public static final String TYPE_PLAYBACK = "back";
	public static final String TYPE_LIVE_TRAILER = "live";

	/**
	 * 创建直播
	 *
	 * @param title        课名
	 * @param description  描述
	 * @param pic_url      封面图片地址
	 * @param is_sideways  画面方向
	 * @param callback     回调
	 * @throws AccountManager.NotLoginException
	 */
	public void createLive(final String title, final String description, final String pic_url, final int is_sideways,final RequestCallback<LiveNew> callback) throws AccountManager.NotLoginException {
		// Throws NotLoginException when no user is logged in, so nothing is sent.
		final User user = AccountManager.getInstance(getContext()).checkUser();
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/cc-live/post-update-live", HttpMethodEnum.POST);
		// All fields travel as one JSON string under the single form key "param", not as separate
		// parameters, and play_type is always "phone".
		JsonObject jo = new JsonObject();
		jo.addProperty("title", title);
		jo.addProperty("user_id", user.id);
		jo.addProperty("pic_url", pic_url);
		jo.addProperty("description", description);
		jo.addProperty("play_type", "phone");
		jo.addProperty("is_sideways", is_sideways);
		params.addParams("param", jo.toString());
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback){
					// The anonymous TypeToken subclass keeps the full generic type
					// ReturnInfo<LiveNew> at runtime, which Gson needs to build a typed LiveNew
					// for the data instead of a generic map.
					ReturnInfo<LiveNew> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<LiveNew>>(){}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});

	}

	/**
	 * 获取直播列表
	 *
	 * @param type      类型
	 * @param page      页码
	 * @param limit      每页条目数
	 */
	public void getLiveList(final String type, int page,int limit, final RequestCallback<List<LiveNew>> callback){
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/cc-live/get-cc-list", HttpMethodEnum.GET);
		// Uses getMe rather than checkUser, so the list can be fetched without a login; in that
		// case user_id is simply omitted.
		User me = AccountManager.getInstance(getContext()).getMe();
		if (null != me) {
			params.addParams("user_id", "" + me.id);
		}
		params.addParams("type", type);
		// Numbers are sent as strings, e.g. page 2 and limit 20 become page=2 and limit=20.
		params.addParams("page", "" + page);
		params.addParams("limit", "" + limit);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					ReturnInfo<List<LiveNew>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<LiveNew>>>() {
					}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});
	}

	/**
	 * 创建培训直播
	 *
	 * @param subject         主题
	 * @param pic_url         封面图片链接
	 * @param description     说明
	 * @param dateday         上课日期
	 * @param start_date      开始时间
	 * @param hour_num        课时
	 * @param is_private      是否为私有
	 * @param private_type    私有直播的类型
	 * @param private_code    私有直播的密码
	 * @param callback        回调
	 * @throws AccountManager.NotLoginException
	 */
	public void addTrailer(final String subject, final String pic_url, final String description, final String dateday, final String start_date, final float hour_num, final boolean is_private, final int private_type, final String private_code,final RequestCallback<Live> callback) throws AccountManager.NotLoginException {
		User me = AccountManager.getInstance(getContext()).checkUser();
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/post-add-live", HttpMethodEnum.POST);
		params.addParams("user_id", "" + me.id);
		params.addParams("subject", subject);
		params.addParams("pic_url", pic_url);
		params.addParams("description", description);
		params.addParams("dateday", dateday);
		params.addParams("start_date", start_date);
		// Concatenation formats the float with Float.toString, e.g. 1.5 becomes "1.5" and 2
		// becomes "2.0".
		params.addParams("hour_num", "" + hour_num);
		// The server flag is "1" when private and "2" when not, not 0/1.
		params.addParams("is_private", is_private?"1":"2");
		params.addParams("private_type", "" + private_type);
		// private_code is sent as given even when is_private is false.
		params.addParams("private_code", private_code);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback){
					ReturnInfo<Live> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<Live>>(){}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});
	}

	/**
	 * 获取课时
	 */
	public void getLessons(final RequestCallback<List<Lesson>> callback) {
		// No user or filter is sent; the same request always asks for the full lesson list.
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/get-class-hour", HttpMethodEnum.GET);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					ReturnInfo<List<Lesson>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Lesson>>>() {
					}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});
	}

	/**
	 * 根据直播详情获取信息
	 *
	 * @param id                     直播ID
	 * @param callback               回调
	 * @throws AccountManager.NotLoginException
	 */
	public void getLiveInfo(final String id, final RequestCallback<Live> callback) throws AccountManager.NotLoginException {
		User me = AccountManager.getInstance(getContext()).checkUser();
		// Shares its endpoint with the LiveNew overload below, but identifies the live by id and
		// parses the answer as Live.
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/get-gensee-id", HttpMethodEnum.GET);
		params.addParams("id", id);
		params.addParams("user_id", "" + me.id);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					ReturnInfo<Live> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<Live>>() {
					}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});
	}

	/**
	 * 获取直播详情信息（新）
	 * @param live          直播
	 * @param callback      回调
	 * @throws AccountManager.NotLoginException
	 */
	public void getLiveInfo(final LiveNew live, final RequestCallback<LiveNew> callback) throws AccountManager.NotLoginException {
		User me = AccountManager.getInstance(getContext()).checkUser();
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/get-gensee-id", HttpMethodEnum.GET);
		params.addParams("user_id", "" + me.id);
		// Reads cc_id and live_id from the given LiveNew, so live must not be null.
		params.addParams("cc_id", live.cc_id);
		params.addParams("live_id", live.live_id);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					ReturnInfo<LiveNew> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<LiveNew>>() {
					}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});
	}

	/**
	 * Payload of canWatch: access() is true only when is_look is exactly 1, so 0 or any other
	 * value means the user may not watch.
	 */
	public class AccessState {
		public String message;
		public int is_look;
		public boolean access() {
			return is_look == 1;
		}
	}

	/**
	 * 判断能否播放直播或者回放
	 *
	 * @param room_id       直播间id
	 * @param callback      回调
	 * @throws AccountManager.NotLoginException
	 */
	public void canWatch(final String room_id, final RequestCallback<AccessState> callback) throws AccountManager.NotLoginException {
		User me = AccountManager.getInstance(getContext()).checkUser();
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/look-live", HttpMethodEnum.GET);
		// The room id and the logged-in user's id together decide the answer, so the same room can
		// be allowed for one user and refused for another.
		params.addParams("room_id", room_id);
		params.addParams("user_id", "" + me.id);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback){
					ReturnInfo<AccessState> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<AccessState>>(){}.getType());
					callback.callback(returnInfo, requestId);
				}
			}
		});
	}

	/**
	 * 判断用户能否创建直播
	 */
	public void canCreateLive(final RequestCallback callback) {
		// Sends no user id and types the result as raw ReturnInfo, so the callback gets only the
		// generic envelope.
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/create-live-true", HttpMethodEnum.GET);
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					// Parsing with ReturnInfo.class loses the generic type, so any data comes back
					// in Gson's untyped form rather than as a model class.
					callback.callback(getGson().fromJson(result, ReturnInfo.class), requestId);
				}
			}
		});
	}

	/**
	 * 判断该用户是否能创建培训直播
	 */
	public void canCreateTrailer(final RequestCallback callback) {
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/create-herald-true", HttpMethodEnum.GET);
		// Like getLiveList, user_id is added only when someone is logged in.
		User me = AccountManager.getInstance(getContext()).getMe();
		if (null != me) {
			params.addParams("user_id", "" + me.id);
		}
		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
			@Override
			public void onCallback(String result, String requestId) {
				if (null != callback) {
					callback.callback(getGson().fromJson(result, ReturnInfo.class), requestId);
				}
			}
		});
	}

	/**
	 * 修改直播状态当前链接数量
	 *
	 * @param room_id         直播房间id
	 * @param connections     房间里当前链接数量
	 * @param isStart         是否开始直播
	 */
	public void setLiveStatus(String room_id, int connections, boolean isStart) {
		// Fire-and-forget: the null callback means the server's answer is never read.
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gensee-live/post-start-or-end-live", HttpMethodEnum.POST);
		params.addParams("room_id", room_id);
		// isStart true sends type=start, false sends type=end, alongside the current count, e.g. 3
		// gives connections=3.
		params.addParams("type", isStart ? "start" : "end");
		params.addParams("connections", "" + connections);
		RequestManager.getInstance(getContext()).sendRequest(params, null);
	}

}
