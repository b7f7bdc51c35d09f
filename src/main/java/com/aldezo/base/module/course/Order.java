/*
 * Order record passed between Android components as a Parcelable. It holds the order code, buyer
 * and publisher, ordered goods, fees, discount details, delivery address, payment type and status.
 * The status constants 0 to 5 select both a status label and an action label, and pay_type 1 or 2
 * chooses the WeChat or Alipay text. getInfo and getSimpleInfo count the SimpleGoods lines into
 * summary strings. The constructor reads fields in exactly the order writeToParcel writes them,
 * and create_time travels as epoch milliseconds.
 */
package com.aldezo.base.module.course;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.aldezo.base.R;
import com.aldezo.base.module.User;
import com.aldezo.base.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class Order implements Parcelable {

    public static final int STATUS_CANCEL = 0;   // 取消
    public static final int STATUS_LACK_INFO = 1;   // 资料不全
    public static final int STATUS_NOT_PAYED = 2;   // 未支付
    public static final int STATUS_NOT_SEND = 3;   // 未发货
    public static final int STATUS_SEND_OUT = 4;   // 已发货
    public static final int STATUS_FINISH = 5;   // 订单完成


    /**
     * Holds only an order id.
     */
    public static class SimpleOrder {
        public int commodity_order_id;
    }

    public int commodity_order_id;
    public String order_code;
    public User publishing_company;
    public User user_id;
    public List<SimpleGoods> commodity_list;

    public float total_fee;
    public float discount_fee;
    public float com_fee;

    public int is_discount; // 是否有优惠
    public String discount_type;    // 优惠类型描述

    public String province;
    public String city;
    public String street;

    public String addressee;    // 收件人
    public String addressee_phone_number;
    public String postcode;

    public int pay_type;

    public int type;
    public int status;
    public String desc;
    public String publishing_company_phone_number;

    public String meishuquan_phone_number;
    public String meishuquan_weixin;

    public Date create_time;

    /**
     * Field order must stay in step with writeToParcel, and create_time is rebuilt from the long
     * written there.
     */
    protected Order(Parcel in) {
        commodity_order_id = in.readInt();
        order_code = in.readString();
        publishing_company = in.readParcelable(User.class.getClassLoader());
        user_id = in.readParcelable(User.class.getClassLoader());
        commodity_list = in.createTypedArrayList(SimpleGoods.CREATOR);
        total_fee = in.readFloat();
        discount_fee = in.readFloat();
        com_fee = in.readFloat();
        is_discount = in.readInt();
        discount_type = in.readString();
        province = in.readString();
        city = in.readString();
        street = in.readString();
        addressee = in.readString();
        addressee_phone_number = in.readString();
        postcode = in.readString();
        pay_type = in.readInt();
        type = in.readInt();
        status = in.readInt();
        desc = in.readString();
        publishing_company_phone_number = in.readString();
        meishuquan_phone_number = in.readString();
        meishuquan_weixin = in.readString();
        create_time = new Date(in.readLong());
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    /**
     * Only the value 1 counts as discounted.
     */
    public boolean isDiscount(){
        return is_discount == 1;
    }

    /**
     * The payment name stays null when pay_type is neither 1 nor 2. typeNum counts the SimpleGoods
     * lines and count sums their commodity_count, so lines with 2 and 3 items give 2 kinds and 5
     * items. Without a discount the text shows com_fee; with one it also shows discount_fee and
     * discount_type. create_time is formatted in both cases. A non-empty desc adds a remark on a
     * new line.
     */
    public String getInfo(Context context){
        String payment = null;
        if(isPayWechat()){
            payment = context.getString(R.string.text_we_chat);
        }else if(isPayAli()){
            payment = context.getString(R.string.text_ali_pay);
        }
        int typeNum = 0;
        int count = 0;
        if(commodity_list != null){
            typeNum = commodity_list.size();
            for(SimpleGoods c: commodity_list){
                count += c.commodity_count;
            }
        }

        String info;
        if(!isDiscount()){
            info = context.getString(R.string.text_order_info, typeNum, count, TimeUtils.FLOAT_FORMAT.format(com_fee), payment
                    ,TimeUtils.YYYY_MM_DD_HH_MM.format(create_time));
        }else{
            info = context.getString(R.string.text_order_info_discount, typeNum, count, TimeUtils.FLOAT_FORMAT.format(com_fee)
                    , TimeUtils.FLOAT_FORMAT.format(discount_fee), discount_type, payment
                    ,TimeUtils.YYYY_MM_DD_HH_MM.format(create_time));
        }
        if(!TextUtils.isEmpty(desc)){
            info += "\n" + context.getString(R.string.text_order_remark, desc);
        }
        return info;
    }

    /**
     * Counts lines and items the same way as getInfo but leaves out fees and payment. A null list
     * gives 0 kinds and 0 items.
     */
    public String getSimpleInfo(Context context){
        int typeNum = 0;
        int count = 0;
        if(commodity_list != null){
            typeNum = commodity_list.size();
            for(SimpleGoods c: commodity_list){
                count += c.commodity_count;
            }
        }

        return context.getString(R.string.text_order_simple_info, typeNum, count);
    }

    /**
     * The amount to pay is discount_fee when is_discount is 1, otherwise com_fee; total_fee is not
     * used.
     */
    public float getPayFee(){
        return isDiscount()? discount_fee : com_fee;
    }

    public boolean isPayWechat(){
        return pay_type == 1;
    }

    public boolean isPayAli(){
        return pay_type == 2;
    }

    /**
     * Unknown status values fall through default into STATUS_CANCEL and show the cancel label.
     */
    public String getStatusText(Context context){
        @StringRes int statusStrId;
        switch (status){
            default:
            case STATUS_CANCEL:
                statusStrId = R.string.text_order_status_cancel;
                break;
            case STATUS_LACK_INFO:
                statusStrId = R.string.text_order_status_lack_info;
                break;
            case STATUS_NOT_PAYED:
                statusStrId = R.string.text_order_status_not_payed;
                break;
            case STATUS_NOT_SEND:
                statusStrId = R.string.text_order_status_not_send;
                break;
            case STATUS_SEND_OUT:
                statusStrId = R.string.text_order_status_sending;
                break;
            case STATUS_FINISH:
                statusStrId = R.string.text_order_status_finished;
                break;
        }

        return context.getString(statusStrId);
    }

    /**
     * Maps each status to the label of the action offered for it; for example, STATUS_SEND_OUT
     * maps to the confirm-received label. Unknown values get the cancel action label, as in
     * getStatusText.
     */
    public String getActionText(Context context){
        @StringRes int statusStrId;
        switch (status){
            default:
            case STATUS_CANCEL:
                statusStrId = R.string.text_order_action_cancel;
                break;
            case STATUS_LACK_INFO:
                statusStrId = R.string.text_order_action_lack_info;
                break;
            case STATUS_NOT_PAYED:
                statusStrId = R.string.text_order_action_not_payed;
                break;
            case STATUS_NOT_SEND:
                statusStrId = R.string.text_order_action_not_send;
                break;
            case STATUS_SEND_OUT:
                statusStrId = R.string.text_order_action_confirm_received;
                break;
            case STATUS_FINISH:
                statusStrId = R.string.text_order_action_finished;
                break;
        }

        return context.getString(statusStrId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * create_time must be non-null here, because getTime is called on it directly. The write order
     * must match the Parcel constructor field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(commodity_order_id);
        dest.writeString(order_code);
        dest.writeParcelable(publishing_company, flags);
        dest.writeParcelable(user_id, flags);
        dest.writeTypedList(commodity_list);
        dest.writeFloat(total_fee);
        dest.writeFloat(discount_fee);
        dest.writeFloat(com_fee);
        dest.writeInt(is_discount);
        dest.writeString(discount_type);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(addressee);
        dest.writeString(addressee_phone_number);
        dest.writeString(postcode);
        dest.writeInt(pay_type);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeString(desc);
        dest.writeString(publishing_company_phone_number);
        dest.writeString(meishuquan_phone_number);
        dest.writeString(meishuquan_weixin);
        dest.writeLong(create_time.getTime());
    }

    /**
     * One ordered goods line with its size, count, status and line total, passed as a Parcelable.
     */
    public static class SimpleGoods implements Parcelable {
        public int coms_id;
        public int size;
        public int commodity_order_id;
        public int commodity_id;
        public int commodity_count;
        public int status;
        public float total_fee;

        public String title;
        public String thumb_url;

        public Date create_time;

        /**
         * Mirrors the writeToParcel order, with size read after commodity_id. create_time is not
         * carried, so it is null after unparcelling.
         */
        protected SimpleGoods(Parcel in) {
            coms_id = in.readInt();
            commodity_order_id = in.readInt();
            commodity_id = in.readInt();
            size = in.readInt();
            commodity_count = in.readInt();
            status = in.readInt();
            total_fee = in.readFloat();
            title = in.readString();
            thumb_url = in.readString();
        }

        public static final Creator<SimpleGoods> CREATOR = new Creator<SimpleGoods>() {
            @Override
            public SimpleGoods createFromParcel(Parcel in) {
                return new SimpleGoods(in);
            }

            @Override
            public SimpleGoods[] newArray(int size) {
                return new SimpleGoods[size];
            }
        };

        /**
         * Puts the raw size number into the text_size_kai_int format string.
         */
        public String getSize(Context context){
            return context.getString(R.string.text_size_kai_int, size);
        }

        /**
         * Shows the stored total_fee after a "￥" sign rather than computing price times count.
         */
        public String getTotalFee(){
            return "￥" + TimeUtils.FLOAT_FORMAT.format(total_fee);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(coms_id);
            dest.writeInt(commodity_order_id);
            dest.writeInt(commodity_id);
            dest.writeInt(size);
            dest.writeInt(commodity_count);
            dest.writeInt(status);
            dest.writeFloat(total_fee);
            dest.writeString(title);
            dest.writeString(thumb_url);
        }
    }

}
