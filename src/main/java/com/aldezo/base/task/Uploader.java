/*
 * Uploads one local file as a multipart POST through xUtils and reports the server's reply as a
 * parsed ReturnInfo<Attachment>. The builder chain callbackWith, from, to and type fills mutable
 * fields, and start checks them, picks the endpoint and posts. Success and error both go to the
 * same RequestCallback, along with a random request id made on each start call, so a caller can
 * match replies to uploads. Cancellation and completion produce no callback.
 */
package com.aldezo.base.task;

import android.text.TextUtils;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.Attachment;
import com.aldezo.base.module.OptionSettings;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.utils.Log;

import java.io.File;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Uploader
{
    /**
     * These values are meant for type(). start rejects 0, the default when type was never called,
     * but accepts any other int.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_AMR = 3;

    private static final String TAG = Uploader.class.getSimpleName();

    /**
     * Sub-path values for to(). When to is not a full web URL, it is appended as the source query
     * parameter of the upload-image endpoint.
     */
    public static final String URL_UPLOAD_SUB_LIVE = "cc/pic_url/";
    public static final String URL_UPLOAD_SUB_EVALUATION = "evaluation/image/";
    public static final String URL_UPLOAD_SUB_EVALUATION_VOICE = "evaluation-comment/voice/";
    public static final String URL_UPLOAD_SUB_EVALUATION_COMMENT = "evaluation-comment/image_content/";
    public static final String URL_UPLOAD_SUB_FEEDBACK = "user/feedback/";
    public static final String URL_UPLOAD_SUB_PROFILE = "user/profile_pic/";

    private RequestCallback<Attachment> mCallback;
    private File from;
    private String to;
    private int type;

    public static Uploader callbackWith(RequestCallback<Attachment> callback)
    {
        return new Uploader(callback);
    }

    private Uploader(RequestCallback<Attachment> callback)
    {
        mCallback = callback;
    }

    public Uploader from(String from)
    {
        return from(new File(from));
    }

    public Uploader from(File from)
    {
        this.from = from;
        return this;
    }

    public Uploader to(String to)
    {
        this.to = to;
        return this;
    }

    public Uploader type(int type)
    {
        this.type = type;
        return this;
    }

    /**
     * The checks run in a fixed order, and each throws IllegalStateException: a null callback, a
     * file that is null or not on disk, an empty destination, and a type still at 0.
     */
    public Callback.Cancelable start()
    {
        if (mCallback == null)
        {
            throw new IllegalStateException("callback can not be null");
        }

        if (from == null || !from.exists())
        {
            throw new IllegalStateException("Call from before start");
        }

        if (TextUtils.isEmpty(to))
        {
            throw new IllegalStateException("Call to before start");
        }

        if (type == 0)
        {
            throw new IllegalStateException("Call type before start");
        }

        final String requestId = UUID.randomUUID().toString();

        RequestParams params;
        // A value that matches Android's web URL pattern is used as the whole request URL.
        // Anything else becomes a path on the base URL; for example, URL_UPLOAD_SUB_PROFILE gives
        // baseUrl + "/rest/user/upload-image?source=user/profile_pic/".
        if (Patterns.WEB_URL.matcher(to).matches())
        {
            params = new RequestParams(to);
        } else
        {
            params = new RequestParams(AbsManager.getBaseUrl() + "/rest/user/upload-image?source=" + to);
        }
        params.addBodyParameter("file", from);
        // The file goes in the multipart body under the field name "file", and the type goes in
        // the query string, for example type=1 for TYPE_IMAGE.
        params.addQueryStringParameter("type", "" + type);
        params.setMultipart(true);

        // This Log class's methods do nothing, so this line writes no output, but the message
        // string is still built.
        Log.v(TAG, TAG + " (" + requestId + ") Mupload start type=" + type
                + " from=" + from.getAbsolutePath()
                + " to=" + params.getUri());
        // The connect timeout is 60000 ms, which is 60 seconds.
        params.setConnectTimeout(60000);
        return x.http().post(params, new Callback.CommonCallback<String>()
        {
            @Override
            public void onSuccess(String result)
            {
                if (mCallback != null)
                {
                    // The anonymous TypeToken subclass keeps the generic Attachment parameter for
                    // Gson, which it would otherwise lose to type erasure.
                    ReturnInfo<Attachment> returnInfo = new Gson().fromJson(result, new TypeToken<ReturnInfo<Attachment>>() {}.getType());
                    mCallback.callback(returnInfo, requestId);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                if (mCallback != null)
                {
                    // A failure becomes a ReturnInfo with status "-1", the exception's message and
                    // error code "-10086", so callers handle errors on the same callback path as
                    // successes.
                    ReturnInfo<Attachment> returnInfo = new ReturnInfo<>();
                    OptionSettings settings = new OptionSettings();
                    settings.status = "-1";
                    settings.message = ex.getMessage();
                    settings.errorCode = "-10086";
                    returnInfo.setOption(settings);
                    mCallback.callback(returnInfo, requestId);
                }
            }

            // Cancelled and finished events are ignored, so a cancelled upload never reaches
            // mCallback.
            @Override
            public void onCancelled(Callback.CancelledException cex)
            {

            }

            @Override
            public void onFinished()
            {

            }
        });
    }
}
