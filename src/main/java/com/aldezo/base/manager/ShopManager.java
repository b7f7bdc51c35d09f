/*
 * Wraps the shop's REST endpoints (publishers, goods listings, bookmarks, cart, orders, packages
 * and collected paintings) as asynchronous calls on one shared manager. Each public method builds
 * a RequestParams with the endpoint path appended to getBaseUrl(), adds query or form fields, and
 * hands it to a request sender together with an anonymous callback. That callback parses the raw
 * response with getGson(), usually into a ReturnInfo wrapper, and passes it on to the caller's
 * RequestCallback. Methods that need an account call checkUser() first and declare
 * AccountManager.NotLoginException. A few handlers also post local broadcasts or show toasts, so
 * other screens can react to order and collection changes.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.aldezo.base.R;
import com.aldezo.base.adapter.CartAdapter;
import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Bookmark;
import com.aldezo.base.module.course.Cart;
import com.aldezo.base.module.course.CartItem;
import com.aldezo.base.module.course.Category;
import com.aldezo.base.module.course.Goods;
import com.aldezo.base.module.course.KeyWord;
import com.aldezo.base.module.course.Order;
import com.aldezo.base.module.course.OrderFeedback;
import com.aldezo.base.module.course.Painting;
import com.aldezo.base.module.course.Province;

import java.util.Iterator;
import java.util.List;

/**
 * A process-wide singleton; all state it reads (base URL, Gson, current user) comes through
 * AbsManager.
 */
public class ShopManager extends AbsManager {

	private final static String TAG = ShopManager.class.getSimpleName();

	private static ShopManager sManager;

	private Handler mHandler = new Handler();

	/**
	 * Synchronized so two threads racing on first use cannot create two managers. Only the
	 * application context is kept, so the long-lived singleton holds no Activity.
	 */
	public static synchronized ShopManager getInstance(Context context) {
		if (sManager == null) {
			sManager = new ShopManager(context.getApplicationContext());
		}
		return sManager;
	}

	private ShopManager(Context context) {
		super(context);
	}

	/**
	 * Pages through publishing companies; page and limit go to the server unchanged.
	 */
	public void getPublisher(int page, int limit, final RequestCallback<List<User>> callback) {
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-publishing-company-list", HttpMethodEnum.GET);
		params.addParams("page", page);
		params.addParams("limit", limit);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					// The TypeToken subclass keeps the generic type List<User> at runtime; passing
					// ReturnInfo.class alone would give Gson no element type for the list.
					ReturnInfo<List<User>> data = getGson().fromJson(result, new TypeToken<ReturnInfo<List<User>>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * checkUser() runs before anything else, so if it throws, no parameters are built and no
	 * request is sent.
	 */
	public void addBookmark(int category, List<KeyWord> keyword, String search_input, int type, int publishing_company_id, int commodity_id, final RequestCallback callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/add-bookmark", HttpMethodEnum.GET);
		params.addParams("user_id", me.id + "");
		params.addParams("category", category);
		// Joins keyword ids with commas and no trailing comma, e.g. ids 3 and 7 become "3,7". An
		// empty non-null list still adds keyword with an empty string, and unlike getGoodsList
		// every element is dereferenced without a null check.
		if (keyword != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < keyword.size(); i++) {
				sb.append(keyword.get(i).id);
				if (i != keyword.size() - 1) {
					sb.append(',');
				}
			}
			params.addParams("keyword", sb.toString());
		}
		// search_input is sent only when it is neither null nor empty.
		if (!TextUtils.isEmpty(search_input))
			params.addParams("search_input", search_input);

		params.addParams("type", type);
		params.addParams("publishing_company_id", publishing_company_id);
		params.addParams("commodity_id", commodity_id);
		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					// The result is parsed into a raw ReturnInfo because no payload type is needed
					// here.
					callback.callback(getGson().fromJson(result, ReturnInfo.class), request);
				}
			}
		});
	}

	/**
	 * limit is added as a string here while page is added as an int; the server receives both as
	 * request values either way.
	 */
	public void getBookmarks(int page, int limit, final RequestCallback<List<Bookmark>> callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-bookmark-list", HttpMethodEnum.GET);

		params.addParams("user_id", me.id + "");
		params.addParams("page", page);
		params.addParams("limit", "" + limit);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<List<Bookmark>> data = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Bookmark>>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Deletes one bookmark of the signed-in user by its server id.
	 */
	public void removeBookmark(int bookmark_id, final RequestCallback callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/del-bookmark", HttpMethodEnum.GET);
		params.addParams("user_id", me.id + "");
		params.addParams("bookmark_id", "" + bookmark_id);
		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					callback.callback(getGson().fromJson(result, ReturnInfo.class), request);
				}
			}
		});
	}

	/**
	 * Fetches one page of goods using cursor-style paging: last_id is the id the page starts from
	 * and turning_type is "down" when pageDown is true, otherwise "up". Returns whatever
	 * sendRequest returns for this request.
	 */
	public String getGoodsList(final int type, final int category, final String search_input, final List<KeyWord> keyWords, final int publishing_company_id, final int last_id, final int limit, boolean pageDown, boolean for_bookmark, final RequestCallback<List<Goods>> callback) {
		// Login is optional here: a signed-out user is sent as user_id 0 rather than failing with
		// NotLoginException.
		User me = AccountManager.getInstance(getContext()).getMe();
		long user_id;
		if (me != null) {
			user_id = me.id;
		} else {
			user_id = 0;
		}

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-main-list", HttpMethodEnum.GET);
		params.addParams("type", type);
		params.addParams("category", category);
		if (!TextUtils.isEmpty(search_input))
			params.addParams("search_input", search_input);
		params.addParams("publishing_company_id", publishing_company_id);
		params.addParams("user_id", user_id);
		params.addParams("last_id", last_id);
		params.addParams("limit", limit);
		params.addParams("turning_type", pageDown ? "down" : "up");
		// Keywords are sent only for a non-empty list. A null entry leaves its slot empty but
		// keeps the separator, e.g. ids [3, null, 7] become "3,,7", so positions stay aligned.
		if (keyWords != null && keyWords.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < keyWords.size(); i++) {
				if (keyWords.get(i) != null) {
					sb.append(keyWords.get(i).id);
				}
				if (i < keyWords.size() - 1) {
					sb.append(',');
				}
			}
			params.addParams("keyword", sb.toString());
		}

		// for_bookmark is added only when true; false is expressed by leaving the field out.
		if (for_bookmark)
			params.addParams("for_bookmark", for_bookmark);

		return sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<List<Goods>> data = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Goods>>>() {
					}.getType());

					// Each returned Goods is stamped with the query that produced it, so later
					// code working on a single item can rebuild the same search. This stamping
					// happens only when a callback was given, because the whole block sits inside
					// the null check.
					List<Goods> goodses = data.getData();
					if (goodses != null) {
						for (Goods goods : goodses) {
							goods.setParams(new Goods.Params(type, category, search_input, keyWords, publishing_company_id));
						}
					}

					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Same query with pageDown fixed to true, so paging always goes "down".
	 */
	public String getGoodsList(int type, int category, String search_input, List<KeyWord> keyWords, int publishing_company_id, int last_id, int limit, boolean for_bookmark, RequestCallback<List<Goods>> callback) {
		return getGoodsList(type, category, search_input, keyWords, publishing_company_id, last_id, limit, true, for_bookmark, callback);
	}

	/**
	 * Shortest form: pages "down" and does not set for_bookmark.
	 */
	public String getGoodsList(int type, int category, String search_input, List<KeyWord> keyWords, int publishing_company_id, int last_id, int limit, RequestCallback<List<Goods>> callback) {
		return getGoodsList(type, category, search_input, keyWords, publishing_company_id, last_id, limit, true, false, callback);
	}

	/**
	 * user_id is attached only when someone is signed in, letting the server add per-user fields
	 * to the detail when it can.
	 */
	public void getGoodsDetail(int commodity_id, final RequestCallback<Goods> callback) {
		User me = AccountManager.getInstance(getContext()).getMe();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-commodity-one", HttpMethodEnum.GET);
		params.addParams("commodity_id", commodity_id);
		if (me != null)
			params.addParams("user_id", me.id);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<Goods> data = getGson().fromJson(result, new TypeToken<ReturnInfo<Goods>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Adds one commodity line to the cart; size, quantity and price are sent as given, with no
	 * client-side checks.
	 */
	public void addCart(int commodity_id, int size, int commodity_num, float price, final RequestCallback callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/add-shopping-cart", HttpMethodEnum.GET);
		params.addParams("user_id", me.id);
		params.addParams("commodity_id", commodity_id);
		params.addParams("commodity_num", commodity_num);
		params.addParams("size", size);
		params.addParams("price", price);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo data = getGson().fromJson(result, ReturnInfo.class);
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * The whole cart comes back as one Cart object rather than a list.
	 */
	public void getCartList(final RequestCallback<Cart> callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-shopping-cart-list", HttpMethodEnum.GET);
		params.addParams("user_id", me.id);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<Cart> data = getGson().fromJson(result, new TypeToken<ReturnInfo<Cart>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Removes a cart line by its shopping_cart_id, scoped to the signed-in user.
	 */
	public void removeCart(int shopping_cart_id, final RequestCallback callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/del-shopping-cart", HttpMethodEnum.GET);
		params.addParams("user_id", me.id);
		params.addParams("shopping_cart_id", shopping_cart_id);
		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo data = getGson().fromJson(result, ReturnInfo.class);
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Posts one publisher's selected cart goods for checking before checkout. The params field
	 * holds a JSON string, e.g.
	 * {"publisher_id":5,"commodity_list":[{"commodity_id":12,"commodity_count":2,"size":8}]}.
	 */
	public void checkCart(CartItem item, List<CartItem.CartGoods> goods, final RequestCallback<CartAdapter.SimpleCart> callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/order-check", HttpMethodEnum.POST);
		params.addParams("user_id", me.id);

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("publisher_id", item.id);

		JsonArray array = new JsonArray();

		// Each CartGoods becomes one entry; in_cart_num is sent under the name commodity_count,
		// and an empty goods list gives an empty commodity_list array.
		for (CartItem.CartGoods cartGoods : goods) {
			JsonObject temp = new JsonObject();
			temp.addProperty("commodity_id", cartGoods.commodity_id);
			temp.addProperty("commodity_count", cartGoods.in_cart_num);
			temp.addProperty("size", cartGoods.size);
			array.add(temp);
		}
		jsonObject.add("commodity_list", array);

		params.addParams("params", jsonObject.toString());

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<CartAdapter.SimpleCart> data = getGson().fromJson(result, new TypeToken<ReturnInfo<CartAdapter.SimpleCart>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	public void canGotoPay() {

	}

	/**
	 * Places an order for one publisher's goods. Two JSON strings are sent in one POST: params
	 * with the same commodity_list shape as checkCart (keyed by company_id) and add with the
	 * shipping address, payment type and note.
	 */
	public void fillOrder(final CartItem item, List<CartItem.CartGoods> goods, String province, String city, String street, String addressee, String addressee_phone_number, String postcode, int pay_type, String desc, final RequestCallback<OrderFeedback> callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/add-order", HttpMethodEnum.POST);
		params.addParams("user_id", me.id);

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("company_id", item.id);

		JsonArray array = new JsonArray();

		for (CartItem.CartGoods cartGoods : goods) {
			JsonObject temp = new JsonObject();
			temp.addProperty("commodity_id", cartGoods.commodity_id);
			temp.addProperty("commodity_count", cartGoods.in_cart_num);
			temp.addProperty("size", cartGoods.size);
			array.add(temp);
		}
		jsonObject.add("commodity_list", array);

		params.addParams("params", jsonObject.toString());
		
		// Address fields are added with addProperty, which Gson writes as JSON null when a String
		// argument is null.
		JsonObject temp = new JsonObject();
		temp.addProperty("user_id", me.id);
		temp.addProperty("commodity_order_id", item.id);
		temp.addProperty("province", province);
		temp.addProperty("city", city);
		temp.addProperty("street", street);
		temp.addProperty("addressee", addressee);
		temp.addProperty("addressee_phone_number", addressee_phone_number);
		temp.addProperty("postcode", postcode);
		temp.addProperty("pay_type", pay_type);
		temp.addProperty("desc", desc);
		
		params.addParams("add", temp.toString());
		
		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<OrderFeedback> data = getGson().fromJson(result, new TypeToken<ReturnInfo<OrderFeedback>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});

	}
	
	/**
	 * Unlike most order calls this needs no sign-in: only the order id is sent and checkUser() is
	 * never called.
	 */
	public void removeOrder(int commodity_order_id, final RequestCallback callback){
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/del-order", HttpMethodEnum.GET);
		params.addParams("commodity_order_id", commodity_order_id);
		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo data = getGson().fromJson(result, ReturnInfo.class);
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Pages the user's orders with last_id as the cursor.
	 */
	public void getOrderList(int last_id, int limit, int status, final RequestCallback<List<Order>> callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/look-order-list", HttpMethodEnum.GET);
		params.addParams("user_id", me.id);
		params.addParams("last_id", last_id);
		// status filters only when positive; 0 or a negative value leaves the field out.
		if (status > 0)
			params.addParams("status", status);
		params.addParams("limit", limit);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<List<Order>> data = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Order>>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Updates one order's status and, on success, tells other screens through a local broadcast.
	 * This request goes straight to RequestManager rather than through sendRequest.
	 */
	public void changeOrderStatus(final long commodity_order_id, final int status, final RequestCallback<Order> callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/upd-order", HttpMethodEnum.GET);
		params.addParams("user_id", me.id);
		params.addParams("commodity_order_id", commodity_order_id);
		params.addParams("status", status);

		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {

					ReturnInfo<Order> data = getGson().fromJson(result, new TypeToken<ReturnInfo<Order>>() {
					}.getType());
					callback.callback(data, request);

					if (data.isSuccess()) {
						// Listeners receive the order id as a long extra "id" and the new status
						// as an int extra "status".
						LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.aldezo.base.shop.order_status_changed").putExtra("id", commodity_order_id).putExtra("status", status));
					}
				}
			}
		});
	}

	/**
	 * The area endpoint returns a bare JSON array of provinces, so it is parsed as List<Province>
	 * and not wrapped in ReturnInfo, and the result goes to an AreaListener.
	 */
	public void getAreas(final AreaListener callback) {
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-area", HttpMethodEnum.GET);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					List<Province> data = getGson().fromJson(result, new TypeToken<List<Province>>() {
					}.getType());
					callback.onResult(data);
				}
			}
		});
	}

	/**
	 * Lists the goods contained in one package, identified by id.
	 */
	public void getPackageGoods(int id, final RequestCallback<List<Goods>> callback) {
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-in-pack", HttpMethodEnum.GET);
		params.addParams("id", id);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<List<Goods>> data = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Goods>>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Packages are parsed as Category objects, paged by page and limit.
	 */
	public void getPackageList(int page, int limit, final RequestCallback<List<Category>> callback) {
		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-pack-list", HttpMethodEnum.GET);
		params.addParams("page", page);
		params.addParams("limit", limit);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<List<Category>> data = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Category>>>() {
					}.getType());
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Adds many goods to the cart in one POST, all with the same count. When goodses is null the
	 * params field is left out and the request is still sent.
	 */
	public void addCartList(List<Goods> goodses, int count, final RequestCallback callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/add-shopping-cart-list", HttpMethodEnum.POST);
		params.addParams("user_id", me.id);

		if (goodses != null) {
			JsonObject parent = new JsonObject();
			JsonArray array = new JsonArray();

			for (Goods goods : goodses) {
				JsonObject object = new JsonObject();
				object.addProperty("commodity_count", count);
				// The first size the goods offers wins, checked in the order 4, 8, 16; goods
				// offering none of them are sent without a size field.
				if (goods.has4()) {
					object.addProperty("size", "4");
				} else if (goods.has8()) {
					object.addProperty("size", "8");
				} else if (goods.has16()) {
					object.addProperty("size", "16");
				}
				object.addProperty("commodity_id", goods.commodity_id);
				array.add(object);
			}

			parent.add("commodity_list", array);
			params.addParams("params", parent.toString());
		}

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo data = getGson().fromJson(result, ReturnInfo.class);
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Collects a painting for the user. The result drives three things in order: a broadcast on
	 * success, a toast for success or failure, then the caller's callback. This request goes
	 * straight to RequestManager rather than through sendRequest.
	 */
	public void collectPainting(final String id, final RequestCallback callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/gallery/set-myphoto", HttpMethodEnum.POST);
		params.addParams("user_id", me.id);
		params.addParams("id", id + "");
		params.addParams("category", "commodity");

		RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				ReturnInfo data = getGson().fromJson(result, ReturnInfo.class);
				if (data != null && data.isSuccess()) {
					// The collect_toggle broadcast carries the painting id and state true, so any
					// open list can mark the painting as collected without reloading.
					Intent it = new Intent("com.aldezo.base.shop.painting.collect_toggle");
					it.putExtra("id", id);
					it.putExtra("state", true);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
				}

				if (data != null && data.isSuccess()) {
					Toast.makeText(getContext(), R.string.toast_collect_success, Toast.LENGTH_SHORT).show();
				} else {
					// On failure the server message is put into the failure toast text; with an
					// unparsable or empty response it falls back to "".
					Toast.makeText(getContext(), getContext().getString(R.string.toast_collect_field, data == null ? "" : data.getMessage()), Toast.LENGTH_SHORT).show();
				}

				// The callback runs after the toast and broadcast and receives data even when it
				// is null or unsuccessful.
				if (callback != null) {
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Mirrors collectPainting with state false. Here id is an int, so the broadcast's "id" extra
	 * is an int, while collectPainting puts a String.
	 */
	public void uncollectPainting(final int id, final RequestCallback callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/del-myphoto", HttpMethodEnum.GET);
		params.addParams("user_id", me.id);
		params.addParams("id", id);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				ReturnInfo data = getGson().fromJson(result, ReturnInfo.class);
				if (data != null && data.isSuccess()) {
					Intent it = new Intent("com.aldezo.base.shop.painting.collect_toggle");
					it.putExtra("id", id);
					it.putExtra("state", false);
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(it);
				}

				// Same toast pattern as collecting, using the uncollect strings.
				if (data != null && data.isSuccess()) {
					Toast.makeText(getContext(), R.string.toast_uncollect_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), getContext().getString(R.string.toast_uncollect_field, data == null ? "" : data.getMessage()), Toast.LENGTH_SHORT).show();
				}

				if (callback != null) {
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Loads the user's collected paintings page by page.
	 */
	public void getCollectPaintingList(int page, int limit, final RequestCallback<List<Painting>> callback) throws AccountManager.NotLoginException {
		User me = checkUser();

		RequestParams params = new RequestParams(getBaseUrl() + "/rest/commodity/get-myphoto", HttpMethodEnum.GET);
		params.addParams("user_id", me.id);
		params.addParams("page", page);
		params.addParams("limit", limit);

		sendRequest(params, new RequestManager.OnRequestCallback() {

			@Override
			public void onCallback(String result, String request) {
				if (callback != null) {
					ReturnInfo<List<Painting>> data = getGson().fromJson(result, new TypeToken<ReturnInfo<List<Painting>>>() {
					}.getType());
					// Every painting in this list belongs to the user's own collection, so
					// in_myphoto is forced to 1 before the caller sees it, whatever the server
					// sent.
					if (data.getData() != null) {
						Iterator<Painting> iterator = data.getData().iterator();
						while (iterator.hasNext()) {
							iterator.next().in_myphoto = 1;
						}
					}
					callback.callback(data, request);
				}
			}
		});
	}

	/**
	 * Receives the province list from getAreas; the list may be null if the response body was
	 * empty.
	 */
	public interface AreaListener {

		void onResult(List<Province> areas);
	}
}
