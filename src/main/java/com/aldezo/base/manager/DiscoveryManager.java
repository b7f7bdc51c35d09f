/*
 * Fetches the discovery items for a user and hands the parsed reply to the caller. A shared
 * instance from getInstance sends the request through RequestManager. The anonymous callback turns
 * the JSON into a ReturnInfo of DiscoveryItem before calling back.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.DiscoveryItem;
import com.aldezo.base.module.ReturnInfo;

import java.util.List;

public class DiscoveryManager extends AbsManager {
    private static final String TAG = DiscoveryManager.class.getSimpleName();

    private static DiscoveryManager sManager = null;

    /**
     * Holds the application context, so the shared instance does not keep an Activity alive.
     */
    public static synchronized DiscoveryManager getInstance(final Context context) {
        if (sManager == null) {
            sManager = new DiscoveryManager(context.getApplicationContext());
        }
        return sManager;
    }


    private DiscoveryManager(Context context) {
        super(context);
    }

    public void getWebModule(final long user_id,final RequestCallback<List<DiscoveryItem>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/found/get-found-list", HttpMethodEnum.GET);
        params.addParams("user_id",""+user_id);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    // A parse failure is printed and swallowed, so the caller's callback is not
                    // called for that reply.
                    try{
                        ReturnInfo<List<DiscoveryItem>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<DiscoveryItem>>>(){}.getType());
                        callback.callback(returnInfo, id);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

}
