/*
 * Cart entry with an id, name, picture, description, goods list and fee and discount figures,
 * passed between Android components as a Parcelable. mergeFrom refreshes only the fee and discount
 * fields from a CartAdapter.SimpleCart. The nested CartGoods holds one cart line with its own
 * price logic. Both classes read fields from a Parcel in exactly the order writeToParcel writes
 * them, so an added field must go into both methods at the same position.
 */
package com.aldezo.base.module.course;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;

import com.aldezo.base.R;
import com.aldezo.base.adapter.CartAdapter;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class CartItem implements Parcelable {

    public int id;
    public int is_discount;
    public String nickname;
    public String pic_url;
    public String desc;

    public String discount_type;
    public List<CartGoods> commodity_list;


    public float com_fee;
    public float discount_fee;

    /**
     * Copies the discount type, discount fee, discount flag and com_fee from the simpler cart. The
     * id, nickname, picture, description and commodity_list stay as they are.
     */
    public void mergeFrom(CartAdapter.SimpleCart cart){
        discount_type = cart.discount_type;
        discount_fee = cart.discount_fee;
        is_discount = cart.is_discount;
        com_fee = cart.com_fee;
    }

    /**
     * Reads in the same order writeToParcel writes: two ints, four strings, the typed CartGoods
     * list, then the two floats.
     */
    protected CartItem(Parcel in) {
        id = in.readInt();
        is_discount = in.readInt();
        nickname = in.readString();
        pic_url = in.readString();
        desc = in.readString();
        discount_type = in.readString();
        commodity_list = in.createTypedArrayList(CartGoods.CREATOR);
        com_fee = in.readFloat();
        discount_fee = in.readFloat();
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in);
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };

    /**
     * is_discount uses 1 for true, and any other value counts as no discount.
     */
    public boolean isDiscount(){
        return is_discount == 1;
    }

    /**
     * Equality depends on id alone, so two entries with the same id but different goods or fees
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof CartItem && ((CartItem) o).id == id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(is_discount);
        dest.writeString(nickname);
        dest.writeString(pic_url);
        dest.writeString(desc);
        dest.writeString(discount_type);
        dest.writeTypedList(commodity_list);
        dest.writeFloat(com_fee);
        dest.writeFloat(discount_fee);
    }

    public static class CartGoods implements Parcelable {
        public int shopping_cart_id;
        public int commodity_id;
        public User user_id;
        public String title;
        public String desc;
        public String thumb_url;
        public int is_discount;
        public int size;
        public float price;
        public float discount_price;
        public int in_cart_num;
        public float total_fee;
        public Date create_time;

        /**
         * Field order here mirrors writeToParcel below, including commodity_id before
         * shopping_cart_id. create_time is neither written nor read, so it is null after a parcel
         * round trip.
         */
        protected CartGoods(Parcel in) {
            commodity_id = in.readInt();
            shopping_cart_id = in.readInt();
            user_id = in.readParcelable(User.class.getClassLoader());
            title = in.readString();
            desc = in.readString();
            thumb_url = in.readString();
            price = in.readFloat();
            discount_price = in.readFloat();
            total_fee = in.readFloat();
            is_discount = in.readInt();
            size = in.readInt();
            in_cart_num = in.readInt();
        }

        public static final Creator<CartGoods> CREATOR = new Creator<CartGoods>() {
            @Override
            public CartGoods createFromParcel(Parcel in) {
                return new CartGoods(in);
            }

            @Override
            public CartGoods[] newArray(int size) {
                return new CartGoods[size];
            }
        };

        public boolean isDiscount(){
            return is_discount == 1;
        }

        /**
         * Multiplies in_cart_num by discount_price when is_discount is 1, otherwise by price. For
         * example, 3 in the cart at 12.5 gives 37.5. The stored total_fee field is not used here.
         */
        public float getTotalFeeFloat(){
            return in_cart_num  * (isDiscount()? discount_price : price);
        }

        /**
         * Puts a yuan sign before the getTotalFeeFloat result, which is formatted by
         * TimeUtils.FLOAT_FORMAT.
         */
        public CharSequence getTotalFee(){
            return "¥" + TimeUtils.FLOAT_FORMAT.format(getTotalFeeFloat());
        }

        public CharSequence getSize(Context context) {
            @StringRes int strId;
            // The default branch shares the case-4 label, so any size other than 8 or 16 shows the
            // 4 label.
            switch (size) {
                case 4:
                default:
                    strId = R.string.text_kai_4;
                    break;
                case 8:
                    strId = R.string.text_kai_8;
                    break;
                case 16:
                    strId = R.string.text_kai_16;
                    break;

            }
            return context.getString(strId);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(commodity_id);
            dest.writeInt(shopping_cart_id);
            dest.writeParcelable(user_id, flags);
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(thumb_url);
            dest.writeFloat(price);
            dest.writeFloat(discount_price);
            dest.writeFloat(total_fee);
            dest.writeInt(is_discount);
            dest.writeInt(size);
            dest.writeInt(in_cart_num);
        }
    }

}
