/*
 * Parameters for a VIP order, serialized to JSON with the shared Gson and sent as the WeChat
 * prepay attach.
 */
package com.aldezo.base.pay;

import com.aldezo.base.manager.AbsManager;

/**
 * 购买 VIP 时随订单带给服务器的参数 (JSON)
 */
public class PayBodyParams {
    public long user_id;
    public String membership_type;
    public long vip_price_id;
    /**
     * Optional values. If their setters are not called, they keep Java's defaults, 0 and null.
     */
    public String invite_code;

    public PayBodyParams(long user_id, String membership_type) {
        this.user_id = user_id;
        this.membership_type = membership_type;
    }

    public void setVipPriceId(long vip_price_id) {
        this.vip_price_id = vip_price_id;
    }

    public void setInviteCode(String invite_code) {
        this.invite_code = invite_code;
    }

    public String toJsonString() {
        // Uses AbsManager's shared Gson, so the field names become the JSON keys as written.
        return AbsManager.getGson().toJson(this);
    }
}
