/*
 * Plain data holder for an order's id, code, delivery address, pay type, total fee, remark,
 * creation time and status, with user and publisher kept as int ids. toPayReq returns a new PayReq
 * object from the WeChat SDK.
 */
package com.aldezo.base.module.course;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Date;

public class OrderFeedback {
    public int commodity_order_id;
    public String order_code;
    public String province;
    public String city;
    public String street;
    public String addressee;
    public String addressee_phone_number;
    public String postcode;
    public int pay_type;
    public int user_id;
    public int publishing_company;
    public float total_fee;
    public String desc;
    public Date create_time;
    public int status;

    public PayReq toPayReq(){
        PayReq req = new PayReq();
        return req;
    }
}
