/*
 * Wraps the server's evaluation endpoints: publishing evaluations, fetching teachers and
 * categories, paging status lists, posting and listing comments, replies and likes. Each method
 * builds a RequestParams from getBaseUrl() plus an endpoint path and hands it to the shared
 * RequestManager. In the asynchronous callback, the method parses the JSON body with Gson into a
 * ReturnInfo typed by an anonymous TypeToken and forwards it with the request id. Most methods
 * return that id so callers can match responses to requests. Some success paths also send local
 * broadcasts so other screens can refresh, and getStatusChannelList caches its result in
 * mAssessChannel.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.aldezo.base.Ruler;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.ChannelItem;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.SupportItem;
import com.aldezo.base.module.User;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.aldezo.base.module.status.Teacher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态相关
 */
public class StatusManager extends AbsManager {

    private static final String TAG = StatusManager.class.getSimpleName();

    /**
     * Lazily created single instance shared by every caller of getInstance.
     */
    private static StatusManager sManager = null;

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and build two
     * instances.
     */
    public synchronized static StatusManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new StatusManager(context.getApplicationContext());
        }
        return sManager;
    }

    private StatusManager(Context context) {
        super(context);
    }
    private static final int TYPE_COMMENT_IMAGE = 0;
    private static final String REQUEST_PUBLISH_ASSESS = "/rest/evaluation/post-evaluation";

    private static final String REQUEST_GET_ASSESS_TEACHER = "/rest/evaluation-comment/get-instructor-ranking";

    private static final String REQUEST_RECENT_TEACHERS = "/rest/evaluation/get-recent-invited-instructor";
    /**
     * Values for the type argument of getAssessTeacher, matching its documented 0/1/2 codes.
     */
    public static final int TEACHER_TYPE_MOST_COMMENTS = 0;
    public static final int TEACHER_TYPE_BEST = 1;
    public static final int TEACHER_TYPE_RECENT = 2;


    private static final String REQUEST_PUSH_COMMENT = "/rest/evaluation-comment/post-comment";
    private static final String REQUEST_TEACHER_COMMENT_LIST = "/rest/evaluation-comment/get-instructor-comment-list";
    private static final String REQUEST_STUDENT_COMMENT_LIST = "/rest/evaluation-comment/get-student-comment-list";

    /**
     * 发表点评
     *
     * @param user_id
     * @param content    评论内容
     * @param category   频道，多个频道之间用“，”分割
     * @param teachersId 评论的老师
     * @param image      评论的照片
     * @param callback
     */
    public String publishAssess(long user_id, String content, String category,
                                List<Long> teachersId, String image,
                                final RequestCallback callback) {
        // Sent as POST form fields; numbers are turned into strings with "" + value.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + user_id);
        params.put("description", content);
        params.put("category", category);
        // instructor_id is left out entirely when the list is null or empty, rather than being
        // sent as an empty string.
        if (teachersId != null && !teachersId.isEmpty()) {
            int size = teachersId.size();
            StringBuilder builder = new StringBuilder();
            // Joins the ids with commas; breaking on the last index avoids a trailing comma, e.g.
            // [3, 7, 9] gives "3,7,9" and [5] gives "5".
            for (int i = 0; i < size; i++) {
                builder.append(teachersId.get(i));
                if (i == size - 1) {
                    break;

                }
                builder.append(",");
            }
            params.put("instructor_id", builder.toString());
        }
        // The image field is only sent when a non-empty value is given.
        if (!TextUtils.isEmpty(image)) {
            params.put("image", image);
        }
        RequestParams requestParams = new RequestParams(getBaseUrl() + REQUEST_PUBLISH_ASSESS
                , HttpMethodEnum.POST);
        requestParams.setParams(params);
        // Returns the request id produced by sendRequest, which is also the id later passed to the
        // callback.
        return RequestManager.getInstance(getContext()).sendRequest(requestParams,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            // Parsed only when a callback exists, and without a data type, since
                            // the caller only needs the status fields.
                            ReturnInfo info = getGson().fromJson(response, new TypeToken<ReturnInfo>() {
                            }.getType());
                            callback.callback(info, requestId);
                        }
                    }
                });
    }

    /**
     * Fetches the instructors this user recently invited, delivered as a list of Teacher.
     */
    public String getRecentTeacher(long userId, final RequestCallback<List<Teacher>> callback) {
        RequestParams requestParams = new RequestParams(getBaseUrl() + REQUEST_RECENT_TEACHERS
                , HttpMethodEnum.GET);
        requestParams.addParams("user_id", userId);
        return RequestManager.getInstance(getContext()).sendRequest(requestParams,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            ReturnInfo<List<Teacher>> info = getGson().fromJson(response, new TypeToken<ReturnInfo<List<Teacher>>>() {
                            }.getType());
                            callback.callback(info, requestId);
                        }
                    }
                });
    }

    /**
     * 获取 点评界面 老师的信息
     *
     * @param userId
     * @param type        老师类型，0-评论最多，1-最佳点评老师，2-最近选择的老师 ,
     * @param lastId      本地最后一条ID
     * @param number      数量
     * @param callback
     * @return
     */
    public String getAssessTeacher(long userId, int type, long lastId, int number
            , final RequestCallback<List<Teacher>> callback) {
        // Pages by last_id and number rather than by page index; type selects the ranking as
        // listed in the constants above.
        RequestParams requestParams = new RequestParams(getBaseUrl() + REQUEST_GET_ASSESS_TEACHER
                , HttpMethodEnum.GET);
        requestParams.addParams("user_id", userId);
        requestParams.addParams("type", type);
        requestParams.addParams("last_id", lastId);
        requestParams.addParams("number", number);
        return RequestManager.getInstance(getContext()).sendRequest(requestParams,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            ReturnInfo<List<Teacher>> info = getGson().fromJson(response, new TypeToken<ReturnInfo<List<Teacher>>>() {
                            }.getType());
                            callback.callback(info, requestId);
                        }
                    }
                });
    }

    /**
     * The only status list here paged by page number and limit instead of a last id.
     */
    public String getStatusListByPage(long user_id, int page, int limit,
                                      final RequestCallback<List<Status>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/evaluation-v2/get-evaluation-list"
                , HttpMethodEnum.GET);
        params.addParams("user_id", "" + user_id);
        params.addParams("page", "" + page);
        params.addParams("limit", "" + limit);
        RequestManager.getInstance(getContext()).sendRequest(params,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            ReturnInfo<List<Status>> info = getGson().fromJson(response,
                                    new TypeToken<ReturnInfo<List<Status>>>() {
                                    }.getType());
                            callback.callback(info, requestId);
                        }
                    }
                });
        // Returns the id read from the params object instead of sendRequest's return value, unlike
        // the other methods here.
        return params.getRequestId();
    }

    private static final String REQUEST_CHANNEL_LIST = "/rest/category/get-category-list";

    /**
     * 获取分类列表
     *
     * @param type
     * @param listener
     * @return
     */
    public String getChannelList(int type, final RequestCallback<ArrayList<ChannelItem>> listener) {
        final RequestParams params = new RequestParams(getBaseUrl() + REQUEST_CHANNEL_LIST
                , HttpMethodEnum.GET);
        // type is passed through unchanged to choose which category list the server returns.
        params.addParams("type", type);
        return RequestManager.getInstance(getContext()).sendRequest(params,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (listener != null) {
                            ReturnInfo<ArrayList<ChannelItem>> returnInfo = getGson().fromJson(response, new TypeToken<ReturnInfo<ArrayList<ChannelItem>>>() {
                            }.getType());

                            listener.callback(returnInfo, requestId);
                        }

                    }
                });
    }

    /**
     * Holds the category list from the last successful getStatusChannelList response, and is left
     * unchanged when a request fails.
     */
    private List<ChannelItem> mAssessChannel = null;

    /**
     * Returns nothing, so callers can only identify the response through the requestId given to
     * the listener.
     */
    public void getStatusChannelList(final RequestCallback<List<ChannelItem>> listener) {
        final RequestParams params = new RequestParams(getBaseUrl() + "/rest/evaluation/get-evaluation-category"
                , HttpMethodEnum.GET);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String response, String requestId) {
                // Parsed unconditionally, unlike most callbacks here, because the cache must be
                // updated even when no listener is given.
                ReturnInfo<List<ChannelItem>> info = getGson().fromJson(response,
                        new TypeToken<ReturnInfo<List<ChannelItem>>>() {
                        }.getType());
                if (info.isSuccess()) {
                    mAssessChannel = info.getData();
                }
                if (listener != null) {
                    listener.callback(info, requestId);
                }
            }
        });
    }

    /**
     * typeTeacherOrNot is sent as the type field and also decides which local broadcast announces
     * the new comment.
     */
    public String pushCommentText(final int typeTeacherOrNot, final long evaluation_id, long parent_id,
                                  long user_id, String text,
                                  final RequestCallback<AdvancedComment> callback) {
        String url = getBaseUrl() + REQUEST_PUSH_COMMENT;
        Map<String, String> params = new HashMap<>();
        params.put("type", "" + typeTeacherOrNot);
        // content_type "1" marks a text comment; pushCommentVoice sends "2" with voice fields
        // instead.
        params.put("content_type", "1");
        params.put("text_content", text);
        params.put("evaluation_id", "" + evaluation_id);
        params.put("parent_id", "" + parent_id);
        params.put("user_id", "" + user_id);
        RequestParams requestParams = new RequestParams(url, HttpMethodEnum.POST);
        requestParams.setParams(params);
        return RequestManager.getInstance(getContext()).sendRequest(requestParams,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            // The server answers with a list of comments, and only its first
                            // element is delivered as the single new comment.
                            ReturnInfo<List<AdvancedComment>> returnInfo = getGson().fromJson(response,
                                    new TypeToken<ReturnInfo<List<AdvancedComment>>>() {
                                    }.getType());

                            // This whole success branch, including the broadcast, sits inside the
                            // callback null check, so passing a null callback also suppresses the
                            // broadcast.
                            if (returnInfo.isSuccess()) {
                                // A fresh ReturnInfo is built with only the data set to the first
                                // comment from the response list.
                                ReturnInfo<AdvancedComment> info = new ReturnInfo<>();
                                info.setData(returnInfo.getData().get(0));
                                callback.callback(info, requestId);
                                Intent it = null;
                                // A teacher rule gives the teacher action and a student rule the
                                // student action; any other value leaves it null, so no broadcast
                                // is sent.
                                if (typeTeacherOrNot == Ruler.RULE_TEACHER) {
                                    it = new Intent("com.aldezo.base.status.teacher_comment_add");
                                } else if (typeTeacherOrNot == Ruler.RULE_STUDENT) {
                                    it = new Intent("com.aldezo.base.status.student_comment_add");
                                }

                                if (it != null) {
                                    // The extra carries the evaluation id so receivers can refresh
                                    // only the evaluation that gained a comment.
                                    it.putExtra("id", evaluation_id);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
                                }

                            } else {
                                // On failure, copyIgnoreData moves the non-data fields across, so
                                // the caller still sees the server's result while the list data is
                                // dropped.
                                ReturnInfo<AdvancedComment> info = new ReturnInfo<>();
                                info.copyIgnoreData(returnInfo);
                                callback.callback(info, requestId);
                            }

                        }
                    }
                });
    }

    /**
     * Posts a voice comment; type is fixed to "1", and the reply's voice is given by url_local and
     * its length in seconds.
     */
    public String pushCommentVoice(final long evaluation_id, long parent_id,
                                   long user_id, String url_local, int voice_length_in_seconds,
                                   final RequestCallback<AdvancedComment> callback) {
        String url = getBaseUrl() + REQUEST_PUSH_COMMENT;
        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        params.put("content_type", "2");
        params.put("voice_content", url_local);
        params.put("voice_length", "" + voice_length_in_seconds);
        params.put("evaluation_id", "" + evaluation_id);
        params.put("parent_id", "" + parent_id);
        params.put("user_id", "" + user_id);
        RequestParams requestParams = new RequestParams(url, HttpMethodEnum.POST);
        requestParams.setParams(params);
        return RequestManager.getInstance(getContext()).sendRequest(requestParams,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            ReturnInfo<List<AdvancedComment>> returnInfo = getGson().fromJson(response,
                                    new TypeToken<ReturnInfo<List<AdvancedComment>>>() {
                                    }.getType());
                            if (returnInfo.isSuccess()) {
                                ReturnInfo<AdvancedComment> info = new ReturnInfo<>();
                                // As with text comments, only the first comment of the returned
                                // list is delivered.
                                info.setData(returnInfo.getData().get(0));
                                callback.callback(info, requestId);
                                // Always announces through the teacher comment action, whatever
                                // kind of user posted.
                                Intent it = new Intent("com.aldezo.base.status.teacher_comment_add");
                                it.putExtra("id", evaluation_id);
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
                            } else {
                                ReturnInfo<AdvancedComment> info = new ReturnInfo<>();
                                info.copyIgnoreData(returnInfo);
                                callback.callback(info, requestId);
                            }
                        }
                    }
                });
    }

    public String getTeacherCommentList(long evaluation_id, final RequestCallback<List<List<AdvancedComment>>> callback) {
        // evaluation_id is appended to the URL directly instead of through addParams.
        String url = getBaseUrl() + REQUEST_TEACHER_COMMENT_LIST
                + "?evaluation_id=" + evaluation_id;
        RequestParams params = new RequestParams(url, HttpMethodEnum.GET);
        return RequestManager.getInstance(getContext()).sendRequest(params,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            // Teacher comments arrive as a list of lists, while
                            // getStudentCommentList below receives a flat list.
                            ReturnInfo<List<List<AdvancedComment>>> returnInfo = getGson().fromJson(response,
                                    new TypeToken<ReturnInfo<List<List<AdvancedComment>>>>() {
                                    }.getType());
                            callback.callback(returnInfo, requestId);
                        }
                    }
                });
    }

    public String getStudentCommentList(long evaluation_id, final RequestCallback<List<AdvancedComment>> callback) {
        // Same URL construction as the teacher list, but against the student endpoint.
        String url = getBaseUrl() + REQUEST_STUDENT_COMMENT_LIST
                + "?evaluation_id=" + evaluation_id;
        RequestParams params = new RequestParams(url, HttpMethodEnum.GET);
        return RequestManager.getInstance(getContext()).sendRequest(params,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        if (callback != null) {
                            ReturnInfo<List<AdvancedComment>> returnInfo = getGson().fromJson(response,
                                    new TypeToken<ReturnInfo<List<AdvancedComment>>>() {
                                    }.getType());
                            callback.callback(returnInfo, requestId);
                        }
                    }
                });
    }

    private static final String FILTER_STATUS = "/rest/evaluation/get-evaluation-filter";

    /**
     * @param user_id
     * @param category
     * @param evaluation_status -1：不限制评测状态
     *                          0：待点评的评测（默认，即用户未点评过的评测）；
     *                          1：已点评未参与评选的评测；
     *                          2：已参与评选的评测；
     * @param province
     * @param last_id
     * @param limit
     * @param callback
     * @return
     */
    public String getFilterStatus(long user_id, long category,
                                  long evaluation_status, String province,
                                  long last_id, int limit,
                                  final RequestCallback<List<Status>> callback) {
        // The query string is built by hand, and only province is percent-encoded with Uri.encode,
        // since it is the one free-text value. last_id travels under the name evaluation_id, e.g.
        // category 3, status -1, last 120, limit 20 gives
        // ?category=3&evaluation_status=-1&province=...&user_id=...&evaluation_id=120&limit=20.
        String url = getBaseUrl() + FILTER_STATUS
                + "?category=" + category
                + "&evaluation_status=" + evaluation_status
                + "&province=" + Uri.encode(province)
                + "&user_id=" + user_id
                + "&evaluation_id=" + last_id
                + "&limit=" + limit;

        RequestParams params = new RequestParams(url, HttpMethodEnum.GET);
        return RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String response, String requestId) {
                if (callback != null) {
                    ReturnInfo<List<Status>> returnInfo = getGson().fromJson(response,
                            new TypeToken<ReturnInfo<List<Status>>>() {
                            }.getType());
                    callback.callback(returnInfo, requestId);
                }
            }
        });
    }

    /**
     * 获取 邀请
     *
     * @param user_id
     * @param last_id
     * @param limit
     * @param callback
     */
    public void getInviteItems(long user_id, long last_id, int limit
            , final RequestCallback<List<Status>> callback) {
        // Pages invitations by last_id and limit; returns nothing, so the request id is only
        // available in the callback.
        final RequestParams params = new RequestParams(getBaseUrl() + "/rest/evaluation/get-invitation-evaluation",
                HttpMethodEnum.GET);
        params.addParams("last_id", "" + last_id);
        params.addParams("limit", "" + limit);
        params.addParams("user_id", "" + user_id);


        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String response, String requestId) {
                if (null != callback) {
                    ReturnInfo<List<Status>> info = getGson().fromJson(response,
                            new TypeToken<ReturnInfo<List<Status>>>() {
                            }.getType());
                    callback.callback(info, requestId);
                }
            }
        });
    }


    /**
     * 获取 评论回复列表
     *
     * @param last_id
     * @param limit
     * @param callback
     * @throws AccountManager.NotLoginException
     */
    public void getReplyList(long last_id, int limit, final RequestCallback<List<AdvancedComment>> callback) throws AccountManager.NotLoginException {

        // Runs before any request is built, so when it throws NotLoginException nothing is sent;
        // the user id comes from the returned User rather than a parameter.
        User user = checkUser();
        final RequestParams params = new RequestParams(getBaseUrl() + "/rest/evaluation-comment/get-evaluation-comment",
                HttpMethodEnum.GET);
        params.addParams("user_id", "" + user.id);
        params.addParams("last_id", "" + last_id);
        params.addParams("limit", "" + limit);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String response, String requestId) {
                if (null != callback) {
                    ReturnInfo<List<AdvancedComment>> info = getGson().fromJson(response,
                            new TypeToken<ReturnInfo<List<AdvancedComment>>>() {
                            }.getType());
                    callback.callback(info, requestId);
                }
            }
        });
    }


    /**
     * Fetches the likes received on the user's comments, paged by last_id and limit.
     */
    public void getSupportList(long user_id, long last_id, int limit, final RequestCallback<List<SupportItem>> callback) {
        final RequestParams params = new RequestParams(getBaseUrl() + "/rest/user-like/get-comment-user-like",
                HttpMethodEnum.GET);
        params.addParams("user_id", "" + user_id);
        params.addParams("last_id", "" + last_id);
        params.addParams("limit", "" + limit);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String response, String requestId) {
                if (null != callback) {
                    ReturnInfo<List<SupportItem>> info = getGson().fromJson(response,
                            new TypeToken<ReturnInfo<List<SupportItem>>>() {
                            }.getType());
                    callback.callback(info, requestId);
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param source_id
     * @param type
     * @throws AccountManager.NotLoginException
     */
    public String likeStatus(final long source_id, final int type) throws AccountManager.NotLoginException {
        String url = getBaseUrl() + "/rest/user-like/post-user-like";
        // The logged-in user is checked before the form is built; if it throws, no request is
        // made.
        User user = checkUser();
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + user.id);
        params.put("source_id", "" + source_id);
        params.put("type", "" + type);
        final RequestParams requestParams = new RequestParams(url, HttpMethodEnum.POST);
        requestParams.setParams(params);
        // No caller callback exists, so the response is used only for the broadcast below; the
        // returned id is the only handle the caller gets.
        return RequestManager.getInstance(getContext()).sendRequest(requestParams,
                new RequestManager.OnRequestCallback() {
                    @Override
                    public void onCallback(String response, String requestId) {
                        ReturnInfo info = getGson().fromJson(response, ReturnInfo.class);
                        if (info.isSuccess()) {
                            // Only type 5 triggers a broadcast, announcing a liked shop item;
                            // every other type succeeds silently.
                            switch (type) {
                                case 5:
                                    Intent it = new Intent("com.aldezo.base.shop.liked");
                                    // source_id is narrowed to int for this extra, so receivers
                                    // must read it as an int.
                                    it.putExtra("id", (int) source_id);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
                                    break;
                            }
                        }
                    }
                });
    }

    public void getStatus(long user_id, long last_id, int limit
            , final RequestCallback<List<Status>> callback) {
        // Lists the user's own evaluations, paged by last_id and limit, with the response parsed
        // the same way as the other status lists.
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/evaluation/get-my-evaluation",
                HttpMethodEnum.GET);
        params.addParams("user_id", "" + user_id);
        params.addParams("last_id", "" + last_id);
        params.addParams("limit", "" + limit);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String response, String requestId) {
                if (null != callback) {
                    ReturnInfo<List<Status>> info = getGson().fromJson(response,
                            new TypeToken<ReturnInfo<List<Status>>>() {
                            }.getType());
                    callback.callback(info, requestId);
                }
            }
        });
    }


}
