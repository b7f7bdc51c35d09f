/*
 * Delivers location fixes from the AMap location client to registered listeners. The singleton's
 * constructor runs init, which builds the client once with high-accuracy, address-resolving
 * options and attaches mLocationListener. requireLocation starts the client. The first non-null
 * fix stops the client again and is passed to every registered listener, so the client stays idle
 * until requireLocation is called again. reset stops the client, detaches the listener and clears
 * isInited so that a later init builds a new client.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.aldezo.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationManager extends AbsManager {
	private static final String TAG = LocationManager.class.getSimpleName();
	/**
	 * 获取地址的回调
	 */
	public interface OnLocationReceivedListener {
		/**
		 * 地址被接收到
		 */
		void onReceived(AMapLocation location);
	}

	private static LocationManager sManager = null;

	public static synchronized LocationManager getInstance(Context context) {
		if (null == sManager) {
			sManager = new LocationManager(context.getApplicationContext());
		}
		return sManager;
	}

	private LocationManager(Context context) {
		super(context);
		init();
	}

	private AMapLocationClient mClient = null;
	private AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMaplocation) {
			if (null != aMaplocation) {
				//可在其中解析amapLocation获取相应内容。
				mClient.stopLocation();
				Log.v(TAG, "onLocationChanged " + aMaplocation.toStr());
				Log.v(TAG, "onLocationChanged lastOne=" + mClient.getLastKnownLocation());
				// Iterating over a copy lets a listener register or unregister from inside
				// onReceived without a ConcurrentModificationException.
				for (OnLocationReceivedListener listener : new ArrayList<>(mReceivedListenerList)) {
					listener.onReceived(aMaplocation);
				}
			}
		}
	};

	@Override
	protected void init() {
		super.init();
		// Guards against building a second client if init runs again before reset.
		if (!isInited) {
			//初始化client
			mClient = new AMapLocationClient(getContext());
			mClient.setLocationListener(mLocationListener);
			mClient.setLocationOption(getOptions());
			isInited = true;
		}
	}

	private boolean isInited = false;

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getOptions() {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setNeedAddress(true);
		option.setOnceLocation(false);
		option.setWifiActiveScan(true);
		option.setMockEnable(false);
		// 10 * 60 * 1000 = 600000 ms, a ten-minute interval between fixes while the client keeps
		// running.
		option.setInterval(10 * 60 * 1000);
		return option;
	}
	public void requireLocation() {
		mClient.startLocation();
	}

	@Override
	protected void reset() {
		super.reset();
		mClient.stopLocation();
		mClient.unRegisterLocationListener(mLocationListener);
		isInited = false;
	}

	private List<OnLocationReceivedListener> mReceivedListenerList = new ArrayList<>();

	public void registerOnLocationReceivedListener(OnLocationReceivedListener listener) {
		// Duplicates are ignored, so each listener is notified at most once per fix.
		if (!mReceivedListenerList.contains(listener)) {
			mReceivedListenerList.add(listener);
		}
	}

	public void unregisterOnLocationReceivedListener(OnLocationReceivedListener listener) {
		if (mReceivedListenerList.contains(listener)) {
			mReceivedListenerList.remove(listener);
		}
	}

	/**
	 * Returns whatever fix the client last cached, without starting a new request.
	 */
	public AMapLocation getLastLocation() {
		return mClient.getLastKnownLocation();
	}
}
