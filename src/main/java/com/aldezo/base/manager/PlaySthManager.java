/*
 * Measures how much of a chapter's media was actually played and reports it to the server.
 * onPlayStart and onPlayStop bracket each played span for the current sub-course and collect it in
 * mLines. flushStatus then sums the spans returned by unionAll, builds a PlaySth with the user,
 * the last known location and device info, and posts it. The constructor opens the play_local
 * preferences and re-posts every entry stored there before clearing them. Calls are expected in
 * the order start, stop, flush, all for the same sub-course id.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.PlaySth;
import com.aldezo.base.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlaySthManager extends AbsManager {
	private static final String SP_NAME = "play_local";
	private static final String URL_COURSE_VIEWS = "/rest/chapter-stat/post-chapter-stat";
	private static final String TAG = PlaySthManager.class.getSimpleName();

	private static PlaySthManager sManager = null;

	public static synchronized PlaySthManager getInstance(Context context) {
		if (null == sManager) {
			sManager = new PlaySthManager(context.getApplicationContext());
		}
		return sManager;
	}

	private AnalysisManager mAnalysisManager = null;
	private SharedPreferences mSp = null;
	private SharedPreferences.Editor mEditor = null;
	private PlaySthManager(Context context) {
		super(context);
		mAnalysisManager = AnalysisManager.getInstance(context);
		mSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		mEditor = mSp.edit();
		checkFailedOnes();

	}

	/**
	 * State shared by the playback hooks: the collected spans, the sub-course being played and
	 * where its current span began.
	 */
	private Lines mLines = new Lines();
	private String mSubCourseId = null;
	private int mLastStartPosition = 0;

	public void onPlayStart(String subCourseId, int position) {
		mLastStartPosition = position;
		mSubCourseId = subCourseId;
	}

	public void onPlayStop(String subCourseId, int position) {
		// A stop for a different sub-course than the last start is ignored, so no span is recorded
		// for it.
		if (null != mSubCourseId && mSubCourseId.equals(subCourseId)) {
			// e.g. a start at 1000 followed by a stop at 4000 records the span from 1000 to 4000.
			Line line = new Line(mLastStartPosition, position);
			mLines.addLine(line);
			Log.v(TAG, "flushStatus onPlayStop line=" + line.toString());
			Log.v(TAG, "flushStatus onPlayStop line=" + mLines.toString());
		}
	}

	public void flushStatus(long maxDuration, long stopAt) {
		List<Line> lines = mLines.unionAll();
		int validDuration = 0;
		for (Line line : lines) {
			validDuration += line.length();
		}
		// The spans are cleared even when no user is logged in and nothing is sent.
		mLines.clear();
		Log.v(TAG, "flushStatus validDuration=" + validDuration);
		User me = AccountManager.getInstance(getContext()).getMe();
		if (null != me) {
			// Math.round on validDuration / 1000f rounds to the nearest whole unit, e.g. 12500
			// gives 12.5 and then 13; the chapter id is whichever sub-course onPlayStart saw last.
			PlaySth.Builder builder = new PlaySth.Builder(mSubCourseId, me.id, Math.round(validDuration / 1000f));
			AMapLocation location = LocationManager.getInstance(getContext()).getLastLocation();
			PlaySth sth = builder.location(location).systemInfo(getContext()).stopAt((int) stopAt).build();
			Log.v(TAG, "flushStatus sth=" + sth.toString());
			updatePlaySth(sth);
		}

	}

	/**
	 * 更新一次学习行为
	 */
	private void updatePlaySth(PlaySth sth) {
		if (null != sth) {
			Map<String, String> map = new HashMap<>();
			map.put("chapter_id", "" + sth.chapter_id);
			map.put("user_id", "" + sth.user_id);
			map.put("valid_length", "" + sth.valid_length);
			map.put("latitude", "" + sth.latitude);
			map.put("longitude", "" + sth.longitude);
			// Null text fields are replaced by readable placeholders, so every key is sent with a
			// non-null value.
			map.put("city", null == sth.city ? "city not found" : sth.city);
			map.put("street", null == sth.street ? "street not found" : sth.street);
			map.put("platform", "" + sth.platform);
			map.put("system_version", null == sth.system_version ? "system_version not found" : sth.system_version);
			map.put("app_version", null == sth.app_version ? "app_version not found" : sth.app_version);
			map.put("model", null == sth.model ? "model not found" : sth.model);
			map.put("manufacturer", null == sth.manufacturer ? "manufacturer not found" : sth.manufacturer);
			// Integer division drops the remainder, e.g. 61999 becomes 61.
			map.put("stop_length", "" + sth.stop_length / 1000);
			RequestParams params = new RequestParams(getBaseUrl() + URL_COURSE_VIEWS, HttpMethodEnum.POST);
			params.setParams(map);
			RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
				@Override
				public void onCallback(String result, String requestId) {
					ReturnInfo returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo>(){}.getType());
					if (returnInfo.isSuccess()) {
					}
				}
			});
		}
	}

	private void checkFailedOnes() {
		Map<String, ?> map = mSp.getAll();
		int length = map.size();
		if (length >0) {
			List<PlaySth> list = new ArrayList<>();
			Set<String> keySet = map.keySet();
			for (String key : keySet) {
				// Each stored value is turned into its string form, parsed as a PlaySth JSON
				// object and posted on its own.
				PlaySth sth = getGson().fromJson("" + map.get(key), PlaySth.class);
				updatePlaySth(sth);
			}
		}
		// The preferences are cleared whatever the outcome of the posts above.
		mEditor.clear();
		mEditor.commit();
	}
}
