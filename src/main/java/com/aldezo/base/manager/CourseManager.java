/*
 * Builds HTTP requests for course, comment, category, keyword, banner, search and play-history
 * endpoints, and turns their JSON replies into typed ReturnInfo objects for callers. Most public
 * methods fill a RequestParams with a path under getBaseUrl() and its values, and hand it to the
 * shared RequestManager. Their anonymous OnRequestCallback parses the reply with getGson() and a
 * TypeToken, then passes it and the request id to the caller's RequestCallback. One instance is
 * shared through getInstance. Posting a comment also announces it by local broadcast, once right
 * after sending and again when the reply arrives if a callback was given.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.Chapter;
import com.aldezo.base.module.CommonComment;
import com.aldezo.base.module.CourseAlbum;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.KeyWord;
import com.aldezo.base.module.course.PlayHistory;
import com.aldezo.base.module.course.SearchContent;

import java.util.List;

public class CourseManager extends AbsManager {

    private static final String TAG = CourseManager.class.getSimpleName();

    /**
     * Lazily created shared instance, set only inside the synchronized getInstance.
     */
    private static CourseManager sManager = null;

    /**
     * Keeps the application context rather than the given one, so the shared instance does not
     * hold an Activity alive. Synchronization stops two threads from each creating an instance on
     * first use.
     */
    public static synchronized CourseManager getInstance(final Context context) {
        if (sManager == null) {
            sManager = new CourseManager(context.getApplicationContext());
        }
        return sManager;
    }

    private static final String REQUEST_ROOT = "v1.1/";

    private static final String COURSE_CHANNEL_LIST = REQUEST_ROOT + "Channel/CourseChannelList";

    private static final String COMMENT_LIST = "/rest/comment/get-comment-list";
    private static final String POST_COMMENT = "/rest/comment/post-comment";

    private static final String STUDIO_LIST = "/rest/user/get-studio-list";

    private static final String FILTER_COURSE = "/rest/course/get-course-filter";

    private CourseManager(Context context) {
        super(context);
    }


    /**
     * Requests the chapters of one course for one user and returns the id that RequestManager
     * gives the request. The reply is parsed only when a callback is given, so with a null
     * callback the request is sent and its reply ignored.
     */
    public String getCourseSubList(long course_id, long user_id, final RequestCallback<List<Chapter>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/course-chapter/get-course-chapter", HttpMethodEnum.GET);
        params.addParams("course_id", course_id);
        params.addParams("user_id", user_id);
        return RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    // The anonymous TypeToken subclass keeps the full generic type at runtime,
                    // which Gson needs to build Chapter objects inside the list instead of generic
                    // maps.
                    ReturnInfo<List<Chapter>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Chapter>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }

    /**
     * Filter query against the older endpoint. Its long and int values go to addParams
     * unconverted, unlike the overload below, which turns each into a string first.
     */
    public String getCourseList(long category, long type, long charging_option, long studio_id, long course_id, int limit, final RequestCallback<List<CourseAlbum>> callback){
        RequestParams params = new RequestParams(getBaseUrl() + FILTER_COURSE, HttpMethodEnum.GET);
        params.addParams("category", category);
        params.addParams("type", type);
        params.addParams("charging_option", charging_option);
        params.addParams("studio_id", studio_id);
        params.addParams("course_id", course_id);
        params.addParams("limit", limit);
        return RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<CourseAlbum>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<CourseAlbum>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }

    /**
     * Filter query against the course-v2 endpoint, paged by page number and limit, with optional
     * keyword filtering.
     */
    public String getCourseList(int type, int category, int charging_option,List<KeyWord> keyWords, int page, int limit, final RequestCallback<List<CourseAlbum>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() +"/rest/course-v2/get-course-filter",HttpMethodEnum.GET);
        params.addParams("type",""+type);
        params.addParams("category",""+category);
        params.addParams("charging_option",""+charging_option);
        // Keyword ids are sent as one comma-joined value, so ids 3, 7 and 9 become "3,7,9". A null
        // or empty list leaves the keyword parameter out rather than sending an empty value.
        if(keyWords!=null && !keyWords.isEmpty()){
            StringBuilder sb = new StringBuilder();
            for(int i=0,size=keyWords.size();i<size;i++){
                // A comma goes before every id except the first, so the joined text has no leading
                // or trailing separator.
                if(i!=0){
                    sb.append(",");
                }
                KeyWord word = keyWords.get(i);
                sb.append(word.id);
            }
            params.addParams("keyword",sb.toString());
        }
        params.addParams("page",""+page);
        params.addParams("limit",""+limit);
        return RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<CourseAlbum>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<CourseAlbum>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }

    /**
     * Sends the raw comment form. The caller supplies the OnRequestCallback, so parsing and
     * broadcasting are done in the public overload.
     */
    private String postComment(long parent_id, long source_id, long chapter_id, long user_id, String content, RequestManager.OnRequestCallback callback) {
        RequestParams params = new RequestParams(getBaseUrl() + POST_COMMENT, HttpMethodEnum.POST);
        params.addParams("parent_id", parent_id + "");
        params.addParams("source_id", source_id + "");
        params.addParams("chapter_id", chapter_id);
        params.addParams("user_id", user_id + "");
        params.addParams("content", content);
        // The type is fixed at "2", the same type value getComments queries with.
        params.addParams("type", "2");
        return RequestManager.getInstance(getContext()).sendRequest(params, callback);
    }


    /**
     * Posts a comment, or a reply when oriComment is given. A local CommonComment is built first,
     * so listeners can show it before the server answers. If the reply is a failure, that same
     * local object is broadcast again with state -1.
     */
    public void postComment(CommonComment oriComment, CourseAlbum album, Chapter chapter,final String content, final RequestCallback<CommonComment> callback) throws AccountManager.NotLoginException {
        // checkUser runs before anything is built or sent, so if it throws, no request goes out
        // and no broadcast is made.
        final User me = checkUser();
        final CommonComment newComment = new CommonComment();
        newComment.user_id = me;
        newComment.content = content;
        newComment.source_id = album.id;
        // Only replies get replied_user and parent_id. A top-level comment keeps their default
        // values, and its request sends 0 as parent_id.
        if (oriComment != null) {
            newComment.replied_user = oriComment.user_id;
            newComment.parent_id = oriComment.id;
        }
        // A null chapter is sent as chapter_id 0. The id returned by the request is kept for the
        // pending broadcast below.
        String id = postComment(oriComment == null ? 0 : oriComment.id, album.id, chapter == null ? 0 : chapter.id, me.id, content, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                // The result broadcast sits inside this check, so with a null callback only the
                // pending broadcast is ever sent.
                if (callback != null) {
                    ReturnInfo<CommonComment> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<CommonComment>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                    Intent it = new Intent("com.aldezo.base.course.video.comment_add");
                    // On success listeners get the comment from the server, and otherwise the
                    // locally built one. The state is 1 for success and -1 for failure.
                    it.putExtra("common_comment", returnInfo.isSuccess() ? returnInfo.getData() : newComment);
                    it.putExtra("state", returnInfo.isSuccess() ? 1 : -1);
                    it.putExtra("id", id);
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
                }
            }
        });
        // Pending broadcast, sent right after the request is handed off, with state 0 and the
        // local comment. The result broadcast uses the same action, so receivers tell the two
        // apart by state. The pending one carries the id that sendRequest returned, and the result
        // one the id that onCallback received.
        Intent it = new Intent("com.aldezo.base.course.video.comment_add");
        it.putExtra("common_comment", newComment);
        it.putExtra("state", 0);
        it.putExtra("id", id);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
    }


    /**
     * Lists comments of one source, always with type 2. sourceId, the last_id cursor and limit are
     * passed through as given.
     */
    public String getComments(long sourceId, long last_id, int limit, final RequestCallback<List<CommonComment>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + COMMENT_LIST, HttpMethodEnum.GET);
        params.addParams("type", 2);
        params.addParams("source_id", sourceId);
        params.addParams("last_id", last_id);
        params.addParams("limit", limit);
        return RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<CommonComment>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<CommonComment>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }

    /**
     * Lists the comments tied to the logged-in user, so it needs a login, as postComment does.
     * Unlike its neighbours, it goes through the inherited sendRequest instead of calling
     * RequestManager directly.
     */
    public String getCommentMessage(long last_id, int limit, final RequestCallback<List<CommonComment>> callback) throws AccountManager.NotLoginException {
        final User me = checkUser();
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/comment/get-my-comment-list", HttpMethodEnum.GET);
        params.addParams("user_id", me.id);
        params.addParams("last_id", last_id);
        params.addParams("limit", limit);
        return sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<CommonComment>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<CommonComment>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }


    /**
     * Returns nothing, so the caller gets no request id up front; the id still reaches the
     * callback.
     */
    public void getStudioList(final RequestCallback<List<User>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + STUDIO_LIST, HttpMethodEnum.GET);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<User>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<User>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }


    /**
     * Delegates with parent_id 0.
     */
    public String getCategory(int type, final RequestCallback<List<Category>> callback) {
        return getCategory(type,0, callback);
    }

    /**
     * Both values are turned into strings before being added.
     */
    public String getCategory(int type, int parent_id, final RequestCallback<List<Category>> callback) {
        RequestParams categoryParams = new RequestParams(getBaseUrl() + "/rest/category-v2/get-category-list", HttpMethodEnum.GET);
        categoryParams.addParams("type", ""+type);
        categoryParams.addParams("parent_id", ""+parent_id);
        return RequestManager.getInstance(getContext()).sendRequest(categoryParams, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<Category>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Category>>>() {}.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }

    /**
     * Lists keywords for one type and category. Their ids are what the course-v2 getCourseList
     * joins into its keyword parameter.
     */
    public String getKeyWords(int type,int category_id, final RequestCallback<List<KeyWord>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() +"/rest/keyword-v2/get-keyword-list",HttpMethodEnum.GET);
        params.addParams("type",""+type);
        params.addParams("category_id",""+category_id);
        return RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<KeyWord>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<KeyWord>>>() {}.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }

    /**
     * Works whether or not anyone is logged in. When getMe returns null, the request carries
     * user_id 0.
     */
    public void getGalleryBannerList(final RequestCallback<List<Banner>> callback) {
        User me = AccountManager.getInstance(getContext()).getMe();
        long user_id = 0;
        if(me != null){
            user_id = me.id;
        }
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/gallery/get-banner-list", HttpMethodEnum.GET);
        params.addParams("user_id", user_id + "");
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<Banner>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Banner>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }


    /**
     * The endpoint is parsed as a list even for a single course id, and the first entry is then
     * unwrapped into a single-course ReturnInfo.
     */
    public void getCourseAlbumById(long id,final RequestCallback<CourseAlbum> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/course-v2/get-course", HttpMethodEnum.GET);
        params.addParams("course_id",""+id);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                // Inside this callback, id is the request id string, which hides the long course
                // id parameter of the method.
                if (callback != null) {
                    final ReturnInfo<List<CourseAlbum>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<CourseAlbum>>>() {
                    }.getType());
                    ReturnInfo<CourseAlbum> courseAlbumReturnInfo = new ReturnInfo<>();
                    // On success the first element becomes the data, and an empty list there
                    // throws IndexOutOfBoundsException. On failure the data stays unset. The
                    // option is copied in either case, so whatever the reply carried there reaches
                    // the caller.
                    if(returnInfo.isSuccess()){
                        courseAlbumReturnInfo.setData(returnInfo.getData().get(0));
                    }
                    courseAlbumReturnInfo.setOption(returnInfo.getOption());
                    callback.callback(courseAlbumReturnInfo, id);
                }
            }
        });
    }


    public void searchCourseAlbum(int page,int limit,String search_input,final RequestCallback<List<CourseAlbum>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/course-v2/get-course-search", HttpMethodEnum.GET);
        params.addParams("page",""+page);
        params.addParams("limit",""+limit);
        // String concatenation turns a null search_input into the text "null", so the parameter is
        // always present.
        params.addParams("search_input",""+search_input);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<CourseAlbum>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<CourseAlbum>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }


    /**
     * Sends no caller values; the only parameter is type fixed at "2".
     */
    public void getHotSearchHistory(final RequestCallback<List<SearchContent>> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/search/get-seach-list", HttpMethodEnum.GET);
        params.addParams("type","2");
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<SearchContent>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<SearchContent>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }



    /**
     * Unlike the banner list, this takes the user id from the caller rather than from
     * AccountManager, and sends it as a string.
     */
    public void getPlayHistory(long user_id,final RequestCallback<List<PlayHistory>> callback){
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/chapter-stat/get-chapter-stat", HttpMethodEnum.GET);
        params.addParams("user_id", ""+user_id);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String id) {
                if (callback != null) {
                    ReturnInfo<List<PlayHistory>> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<List<PlayHistory>>>() {
                    }.getType());
                    callback.callback(returnInfo, id);
                }
            }
        });
    }
}
