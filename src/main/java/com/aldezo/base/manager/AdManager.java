/*
 * Fetches banner ads from a REST endpoint and keeps the start-type banners in a singleton cache.
 * getAds requests BANNER_TYPE_START and stores both the parsed list and its JSON form; saveAds
 * writes that JSON into a Bundle and readAds rebuilds the list from it, so the cache can survive
 * an activity being recreated. hasAds and getAd read the cached list, and clearAds empties it.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Banner;

import java.lang.reflect.Type;
import java.util.List;

public class AdManager extends AbsManager{

    /**
     * Values sent as the banner_type query parameter; getAds only ever requests BANNER_TYPE_START.
     */
    public static final int BANNER_TYPE_START   = 1;
    public static final int BANNER_TYPE_VIDEO   = 2;
    public static final int BANNER_TYPE_VIP     = 3;
    public static final int BANNER_TYPE_GALLERY = 4;
    public static final int BANNER_TYPE_SHOP    = 5;


    private static AdManager sManager = null;
    /**
     * Set together by getAds and cleared together by clearAds; mAdsResult is the serialized
     * ReturnInfo that saveAds persists.
     */
    private List<Banner> mAdList = null;
    private String mAdsResult = null;

    /**
     * Lazy singleton created under the class lock; keeping the application context avoids holding
     * on to whichever activity first asked for it.
     */
    public static synchronized AdManager getInstance(Context context) {

        if (null == sManager) {
            sManager = new AdManager(context.getApplicationContext());
        }

        return sManager;
    }

    private AdManager(Context context) {
        super(context);
    }

    public void getAds(final RequestCallback<List<Banner>> callback) {

        getBanners(BANNER_TYPE_START, new RequestCallback<List<Banner>>() {
            @Override
            public void callback(ReturnInfo<List<Banner>> result, String requestId) {
                // Only successful responses update the cache and reach the caller; on failure the
                // callback is not invoked at all.
                if (result.isSuccess()) {
                    mAdsResult = getGson().toJson(result);
                    mAdList = result.getData();
                    if (null != callback) {
                        callback.callback(result, requestId);
                    }
                }
            }
        });


    }


    public boolean hasAds() {
        return null != mAdList && !mAdList.isEmpty();
    }

    /**
     * Resets both the list and its JSON, so a later saveAds stores null and hasAds returns false.
     */
    public void clearAds() {
        if (null != mAdList) {
            if (!mAdList.isEmpty()) {
                mAdList.clear();
            }
            mAdList = null;
        }
        mAdsResult = null;
    }

    public void saveAds(Bundle outState) {

        outState.putString("ads", mAdsResult);
    }

    /**
     * With no saved state it only reports whether the in-memory cache is filled; otherwise it
     * reparses the saved JSON and replaces mAdList only when the stored response was successful,
     * so a missing or failed entry keeps whatever list was already loaded.
     */
    public boolean readAds(Bundle savedInstanceState) {

        boolean result = false;

        if (null == savedInstanceState) {
            result = hasAds();
        } else {

            mAdsResult = savedInstanceState.getString("ads");

            try {
                Type type = new TypeToken<ReturnInfo<List<Banner>>>() {}.getType();
                ReturnInfo<List<Banner>> resultBanners = getGson().fromJson(mAdsResult, type);
                if (null != resultBanners) {
                    if (resultBanners.isSuccess()) {
                        mAdList = resultBanners.getData();
                    }
                }
            } catch (Exception e) {
                // A parse failure overwrites the saved entry so the unreadable JSON is not kept in
                // the bundle; the return value then reflects the existing cache.
                savedInstanceState.putString("ads", "");
            }
            result = hasAds();
        }

        return result;
    }

    public Banner getAd() {
        // Returns the first cached banner, or null when nothing is cached.
        return hasAds() ? mAdList.get(0) : null;
    }


    public void getBanners(int banner_type, final RequestCallback<List<Banner>> callback) {

        String url = getBaseUrl() + "/rest/course-v3/get-banner-list";
        RequestParams params = new RequestParams(url, HttpMethodEnum.GET);
        // For example, BANNER_TYPE_START sends banner_type=1.
        params.addParams("banner_type", "" + banner_type);


        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {

                // With a null callback the response is dropped unparsed; otherwise it is parsed
                // into ReturnInfo and passed on whether or not it reports success.
                if (null != callback) {
                    Type type = new TypeToken<ReturnInfo<List<Banner>>>() {}.getType();
                    ReturnInfo<List<Banner>> banners = getGson().fromJson(result, type);
                    callback.callback(banners, requestId);
                }
            }
        });
    }
}
