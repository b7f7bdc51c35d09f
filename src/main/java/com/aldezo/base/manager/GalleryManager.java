/*
 * Keeps an in-memory list of gallery items per tag string and fills it from paged gallery requests
 * to the server. The two list requests parse each response, append the page to that tag's list on
 * success, and then notify the listeners registered for the tag and, for one of them, a
 * per-request callback. Other requests record a view, collect items or delete them for a user, or
 * fetch a single item by id. The tag lists, the per-tag saved positions and the listener lists
 * live in one shared instance reached through getInstance.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.GalleryItem;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.KeyWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class GalleryManager extends AbsManager {

    public static final int COUNT_PER_PAGE = 15;
    private static final String TAG = GalleryManager.class.getSimpleName();
    private static GalleryManager sManager = null;
    /**
     * Keyed by tag; WeakHashMap may drop an entry once its key string has no other strong
     * reference, and getGallery then recreates an empty list.
     */
    private WeakHashMap<String, List<GalleryItem>> mTagGalleryMap;
    /**
     * Saved position per tag, written by putIndex, read by getIndex, removed by clear.
     */
    private Map<String, Integer> mTagIndex;
    /**
     * Listeners per tag, notified each time a list request for that tag returns.
     */
    private Map<String, List<GalleryCallback>> mTagCallback;

    /**
     * Keeps the application context, so the shared instance does not hold on to the Context passed
     * in.
     */
    public static synchronized GalleryManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new GalleryManager(context.getApplicationContext());
        }
        return sManager;
    }

    private GalleryManager(Context context) {
        super(context);
        mTagGalleryMap = new WeakHashMap<>();
        mTagIndex = new HashMap<>();
        mTagCallback = new HashMap<>();
    }

    /**
     * Linear scan by id; returns 0 both when the match is at position 0 and when nothing matches,
     * and creates an empty list for an unknown tag.
     */
    public int indexOf(String tag, int id) {
        List<GalleryItem> gallery = getGallery(tag);
        for (int i = 0; i < gallery.size(); i++) {
            if (gallery.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Never returns null: a missing key or a key mapped to null both get a new empty list stored.
     * The returned list is the stored one, so callers' changes show up for every later caller.
     */
    public synchronized List<GalleryItem> getGallery(String tag) {
        List<GalleryItem> galleryList = null;
        if (mTagGalleryMap.containsKey(tag)) {
            galleryList = mTagGalleryMap.get(tag);
            if (galleryList == null) {
                galleryList = new ArrayList<>();
                mTagGalleryMap.put(tag, galleryList);
            }
        } else {
            galleryList = new ArrayList<>();
            mTagGalleryMap.put(tag, galleryList);
        }
        return galleryList;
    }

    /**
     * Skips the item when contains, which uses GalleryItem.equals, finds it. The callback runs
     * right away whether or not the item was added.
     */
    public synchronized void add(String tag, GalleryItem item, AddCallback callback) {
        if (!getGallery(tag).contains(item)) {
            getGallery(tag).add(item);
        }
        if (callback != null) {
            callback.onCallback();
        }
    }

    /**
     * Appends every item without checking for ones already present.
     */
    public synchronized void add(String tag, List<GalleryItem> items) {
        getGallery(tag).addAll(items);
    }

    /**
     * Clears the list before removing it, so any caller still holding the list also sees it empty.
     */
    public void clear(String tag) {
        getGallery(tag).clear();
        mTagGalleryMap.remove(tag);
        mTagIndex.remove(tag);
    }

    /**
     * Counts pages held, rounding a partial page up: 31 items give 31 / 15 = 2, remainder 1, so 3;
     * 30 items give 2; an empty list gives 0.
     */
    public int getNextPageIndex(String tag) {
        int length = getGallery(tag).size();
        int page = length / COUNT_PER_PAGE;
        int remain = length % COUNT_PER_PAGE;
        if (remain != 0) {
            page++;
        }
        return page;
    }

    public void putIndex(String tag, int i) {
        mTagIndex.put(tag, i);
    }

    public int getIndex(String tag) {
        Integer index = mTagIndex.get(tag);
        return index == null ? 0 : index;
    }

    /**
     * Joins the keyword ids with commas, so ids 3 and 7 become "3,7"; a null or empty list leaves
     * keyword null, and the other overload then sends no keyword parameter.
     */
    public void getGalleryList(int category, List<KeyWord> keywordList, int charging_option,
                    String search_input, final String tag, final int page, RequestCallback callback) {
        String keyword = null;
        if (keywordList != null && !keywordList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0, len = keywordList.size(); i < len; i++) {
                if (i != 0) {
                    builder.append(",");
                }
                KeyWord word = keywordList.get(i);
                builder.append(word.id);
            }
            keyword = builder.toString();
        }
        getGalleryList(category, keyword, charging_option, search_input, tag, page, callback);
    }

    public void getGalleryList(int category, String keyword, int charging_option,
                    String search_input, final String tag, final int page, RequestCallback callback) {
        // With no signed-in user, user_id stays 0 and is still sent.
        User me = AccountManager.getInstance(getContext()).getMe();
        long user_id = 0;
        if (me != null) {
            user_id = me.id;
        }
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/gallery/get-gallery",
                HttpMethodEnum.GET);
        if (!TextUtils.isEmpty(keyword)) {
            params.addParams("keyword", keyword);
        }
        params.addParams("charging_option", charging_option + "");
        params.addParams("category", category + "");
        params.addParams("page", page + "");
        params.addParams("limit", COUNT_PER_PAGE + "");
        params.addParams("user_id", user_id + "");
        if (!TextUtils.isEmpty(search_input)) {
            params.addParams("search_input", search_input);
        }

        RequestManager manager = RequestManager.getInstance(getContext());
        manager.sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                // On success the page is appended to the tag's list before any listener runs, so
                // listeners reading getGallery(tag) see the new items; on failure the list is
                // unchanged but listeners and the callback still get the info.
                ReturnInfo<List<GalleryItem>> info = getGson().fromJson(result,
                        new TypeToken<ReturnInfo<List<GalleryItem>>>() {
                        }.getType());
                List<GalleryCallback> callbacks = mTagCallback.get(tag);
                if (info.isSuccess()) {
                    getGallery(tag).addAll(info.getData());
                }
                if (callbacks != null) {
                    for (GalleryCallback callback : callbacks) {
                        callback.onAdd(tag, page, info);
                    }
                }
                // The per-request callback runs after the tag listeners and gets the same info and
                // the request id.
                if (callback != null) {
                    callback.callback(info, requestId);
                }
            }
        });

    }

    /**
     * Same request, parsing and tag update as getGalleryList, but only the registered tag
     * listeners hear the result.
     */
    public void getMyGalleryList(final String tag, final int page) {
        User me = AccountManager.getInstance(getContext()).getMe();
        long user_id = 0;
        if (me != null) {
            user_id = me.id;
        }
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/gallery/get-myphoto",
                HttpMethodEnum.GET);
        params.addParams("user_id", user_id + "");
        params.addParams("page", page + "");
        params.addParams("limit", COUNT_PER_PAGE + "");

        RequestManager manager = RequestManager.getInstance(getContext());
        manager.sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                ReturnInfo<List<GalleryItem>> info = getGson().fromJson(result,
                        new TypeToken<ReturnInfo<List<GalleryItem>>>() {
                        }.getType());
                List<GalleryCallback> callbacks = mTagCallback.get(tag);
                if (info.isSuccess()) {
                    getGallery(tag).addAll(info.getData());
                }
                if (callbacks != null) {
                    for (GalleryCallback callback : callbacks) {
                        callback.onAdd(tag, page, info);
                    }
                }
            }
        });
    }

    public void addReadCount(int id) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/gallery/add-read",
                HttpMethodEnum.GET);
        params.addParams("id", id + "");
        RequestManager manager = RequestManager.getInstance(getContext());
        // Passes no callback, so the response is not read.
        manager.sendRequest(params, null);
    }

    public void collectToGallery(long user_id, int id) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/gallery/set-myphoto",
                HttpMethodEnum.POST);
        params.addParams("user_id", user_id + "");
        params.addParams("id", id + "");
        RequestManager manager = RequestManager.getInstance(getContext());
        // The response is received but ignored.
        manager.sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String _requestId) {
            }
        });
    }

    public void deleteFromGallery(long user_id, int... ids) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/gallery/del-myphoto",
                HttpMethodEnum.GET);
        params.addParams("user_id", user_id + "");
        int length = ids.length;
        // Builds a comma list with no trailing comma: ids 5, 9, 12 give "5,9,12"; no ids give an
        // empty string.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(ids[i] + "");
            if (i != length - 1) {
                builder.append(",");
            }
        }
        params.addParams("gallery_id", builder.toString());
        RequestManager manager = RequestManager.getInstance(getContext());
        manager.sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String _requestId) {
            }
        });
    }

    public void getGalleryItemById(int id, RequestCallback<GalleryItem> callback) {
        // No request is sent when callback is null.
        if (callback != null) {
            RequestParams params = new RequestParams(getBaseUrl()
                    + "/rest/gallery/get-gallery-one", HttpMethodEnum.GET);
            params.addParams("id", id + "");
            RequestManager manager = RequestManager.getInstance(getContext());
            manager.sendRequest(params, new RequestManager.OnRequestCallback() {
                @Override
                public void onCallback(String result, String requestId) {
                    ReturnInfo<List<GalleryItem>> info = getGson().fromJson(result,
                            new TypeToken<ReturnInfo<List<GalleryItem>>>() {
                            }.getType());
                    // The response is parsed as a list, and itemInfo takes its first element as
                    // data only on success with a non-empty list; otherwise data stays unset.
                    ReturnInfo<GalleryItem> itemInfo = new ReturnInfo<>();
                    itemInfo.copyIgnoreData(info);
                    if (info.isSuccess() && info.getData() != null && !info.getData().isEmpty()) {
                        itemInfo.setData(info.getData().get(0));
                    }
                    callback.callback(itemInfo, requestId);
                }
            });
        }
    }

    /**
     * One list per tag, created on first use; a listener already in the list is not added twice.
     */
    public void registerGalleryCallback(String tag, GalleryCallback callback) {
        List<GalleryCallback> callbacks = mTagCallback.get(tag);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mTagCallback.put(tag, callbacks);
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * A tag with no list gets an empty one stored even though nothing is removed.
     */
    public void unregisterGalleryCallback(String tag, GalleryCallback callback) {
        List<GalleryCallback> callbacks = mTagCallback.get(tag);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            mTagCallback.put(tag, callbacks);
        }
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * onAdd is called by both list requests with the tag, the page asked for and the parsed
     * result; this class never calls onItemChange.
     */
    public interface GalleryCallback {
        void onItemChange(String tag, GalleryItem newGalleryItem);

        void onAdd(String tag, int page, ReturnInfo<List<GalleryItem>> results);
    }

    public interface AddCallback {
        void onCallback();
    }
}
