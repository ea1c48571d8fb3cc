package com.meizu.open.pay.sdk.data;

import com.meizu.pay_base_channel.ChannelPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The charge order the pay page hands to a third-party channel, and back.
 */
public class ChargeInfo {
    private static final String KEY_ORDER_ID = "charge_order_id";
    private static final String KEY_QUERY = "query";
    private static final String KEY_PAYMENT_TYPE = "payment_type";

    public String chargeOrderId;
    public String query;
    public String paymentType;

    public ChargeInfo(JSONObject object) throws JSONException {
        chargeOrderId = object.optString(KEY_ORDER_ID);
        query = object.getString(KEY_QUERY);
        paymentType = object.optString(KEY_PAYMENT_TYPE);
    }

    public ChargeInfo(ChannelPayInfo info) throws JSONException {
        if (info == null) {
            throw new JSONException("no pay info");
        }
        chargeOrderId = info.chargeOrderId;
        query = info.query;
        paymentType = info.paymentType;
    }

    public String toJsonString() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(KEY_ORDER_ID, chargeOrderId);
        object.put(KEY_QUERY, query);
        object.put(KEY_PAYMENT_TYPE, paymentType);
        return object.toString();
    }
}
