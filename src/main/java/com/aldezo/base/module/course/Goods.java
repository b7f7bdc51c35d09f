/*
 * Serializable goods record offered in up to three sizes, 4, 8 and 16. Each size is flagged by an
 * is_ field and priced by a money_ field, and the has4, has8 and has16 checks drive every title,
 * size and price string built here. It implements Sharable, giving its title, thumbnail, share
 * link and description to sharing code. merge refreshes a record in place from a newer copy with
 * the same commodity_id. Params holds query parameters and travels as a Parcelable.
 */
package com.aldezo.base.module.course;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.aldezo.base.R;
import com.aldezo.base.module.User;
import com.aldezo.base.share.Sharable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Goods implements Serializable, Sharable {

    /**
     * Query parameters: type, category, publisher id, search text and keywords. The Parcel read
     * order must match writeToParcel: three ints, the search string, then the keyword list.
     */
    public static class Params implements Parcelable, Serializable {
        public int type;
        public int category;
        public int publishing_company_id;
        public String search_input;
        public List<KeyWord> keyWords;

        protected Params(Parcel in) {
            type = in.readInt();
            category = in.readInt();
            publishing_company_id = in.readInt();
            search_input = in.readString();
            // A new list is created first because readTypedList fills an existing list rather than
            // returning one.
            keyWords = new ArrayList<>();
            in.readTypedList(keyWords, KeyWord.CREATOR);
        }

        /**
         * publishing_company_id is the last argument here but the third field in the parcel.
         */
        public Params(int type, int category, String search_input, List<KeyWord> keyWords,int publishing_company_id) {
            this.type = type;
            this.category = category;
            this.publishing_company_id=publishing_company_id;
            this.search_input = search_input;
            this.keyWords = keyWords;
        }

        public static final Creator<Params> CREATOR = new Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(category);
            dest.writeInt(publishing_company_id);
            dest.writeString(search_input);
            dest.writeTypedList(keyWords);
        }
    }

    public int commodity_id;
    public User user_id;
    public int is_4;//是否具有4开
    public int is_8;//是否具有8开
    public int is_16;//是否具有16开
    public float money_4;//4的价格
    public float money_8;//8的价格
    public float money_16;//16的价格

    public int is_bookmark;
    public int is_like;
    public int is_sale;
    public int is_video;

    public ArrayList<Painting> pic_list;
    public String title;
    public String desc;
    public Date create_time;
    public String thumb_url;
    public String share_link;
    public int thumb_width;
    public int thumb_height;
    public int look_num;
    public int like_num;

    public String keyword;
    public User publishing_company;

    /**
     * Builds the title, then four spaces, then the available size labels joined by "/". For
     * example, with sizes 4 and 16 only, the result is the title, four spaces, the 4 label, "/"
     * and the 16 label. A slash is added only when the builder already holds text, so no slash
     * ever leads. A null title becomes the text "null" through string concatenation.
     */
    public CharSequence getTitleInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        if (has4()) {
            builder.append(context.getString(R.string.text_kai_4));
        }
        if (has8()) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }
            builder.append(context.getString(R.string.text_kai_8));
        }
        if (has16()) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }
            builder.append(context.getString(R.string.text_kai_16));
        }
        return builder.insert(0, title + "    ");
    }

    public boolean hasVideo() {
        return is_video == 1;
    }

    /**
     * The share title is the same text as getTitleInfo, size labels included.
     */
    @Override
    public String getTitle(Context context) {
        return getTitleInfo(context).toString();
    }

    @Override
    public String getImageUrl(Context context) {
        return thumb_url;
    }

    @Override
    public String getUrl(Context context) {
        return share_link;
    }

    @Override
    public String getText(Context context) {
        return desc;
    }

    /**
     * No icon is given, so sharing code gets null.
     */
    @Override
    public Bitmap getIcon(Context context) {
        return null;
    }

    /**
     * Joins the prices of the available sizes with "/" after a "￥" sign, using Java's default
     * float text. For example, money_4 12.5 and money_8 20 give "￥12.5/20.0". With no size set,
     * the result is "￥" alone. When is_sale is 1, the text is wrapped in the text_price_origin
     * format string.
     */
    public CharSequence getOriPrices(Context context){
        StringBuilder builder = new StringBuilder();
        if(has4()){
            builder.append(money_4);
        }
        if(has8()){
            if(!TextUtils.isEmpty(builder)){
                builder.append("/");
            }
            builder.append(money_8);
        }
        if(has16()){
            if(!TextUtils.isEmpty(builder)){
                builder.append("/");
            }
            builder.append(money_16);
        }
        String price = builder.insert(0, "￥").toString();
        if(isSale()) {
            price = context.getString(R.string.text_price_origin, price);
        }
        return price;
    }

    /**
     * Returns the price of the first available size, checked in the order 4, 8, 16, or 0 when no
     * size is set.
     */
    public float getPrice(){
        if(has4()){
            return money_4;
        }else if(has8()){
            return money_8;
        } else if(has16()){
            return money_16;
        }
        return 0;
    }

    /**
     * Uses the same joining rule as getTitleInfo, but the joined labels go into the text_size_kai
     * format string instead of after the title.
     */
    public CharSequence getSizes(Context context) {
        StringBuilder builder = new StringBuilder();
        if (has4()) {
            builder.append(context.getString(R.string.text_kai_4));
        }
        if (has8()) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }
            builder.append(context.getString(R.string.text_kai_8));
        }
        if (has16()) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("/");
            }
            builder.append(context.getString(R.string.text_kai_16));
        }
        return context.getString(R.string.text_size_kai, builder.toString());
    }

    /**
     * Each is_ flag in this class counts as true only when it equals 1.
     */
    public boolean has4(){
        return is_4 == 1;
    }

    public boolean has8(){
        return is_8 == 1;
    }

    public boolean has16(){
        return is_16 == 1;
    }

    public boolean isSale() {
        return is_sale == 1;
    }

    public boolean isLike() {
        return is_like == 1;
    }

    public boolean isBookmark(){
        return is_bookmark == 1;
    }

    /**
     * Returns early on null input or a different commodity_id. Otherwise every other public field
     * is replaced, with lists and User objects copied by reference, so both records then share
     * them. commodity_id and params are left untouched.
     */
    public void merge(Goods goods){
        if(goods == null){
            return;
        }
        if(goods.commodity_id != this.commodity_id){
            return;
        }
        this.user_id = goods.user_id;
        this.is_4 = goods.is_4;
        this.is_8 = goods.is_8;
        this.is_16 = goods.is_16;
        this.money_4 = goods.money_4;
        this.money_8 = goods.money_8;
        this.money_16 = goods.money_16;
        this.is_bookmark = goods.is_bookmark;
        this.is_like = goods.is_like;
        this.is_sale = goods.is_sale;
        this.is_video = goods.is_video;
        this.pic_list = goods.pic_list;
        this.title = goods.title;
        this.desc = goods.desc;
        this.create_time = goods.create_time;
        this.thumb_url = goods.thumb_url;
        this.share_link = goods.share_link;
        this.thumb_width = goods.thumb_width;
        this.thumb_height = goods.thumb_height;
        this.look_num = goods.look_num;
        this.like_num = goods.like_num;
        this.keyword = goods.keyword;
        this.publishing_company = goods.publishing_company;
    }
    /**
     * Holds query parameters attached through setParams; merge does not copy them.
     */
    private Params params;

    public Params getParams() {
        return params;
    }

    public void setParams(Params params) {
        this.params = params;
    }
}
