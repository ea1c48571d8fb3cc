/*
 * Answers lookups of device and payment facts by key. Each key constant selects one branch of
 * getPhoneInfo, which returns device identifiers, the SIM operator code, the available charge
 * types, or values derived from the current pay channels and the pending pay request's order info.
 */
package com.meizu.open.pay.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.meizu.open.pay.sdk.PayControllerBuilder;
import com.meizu.open.pay.sdk.PayRequestInfo;
import com.meizu.open.pay.sdk.charge.ChargeType;
import com.meizu.open.pay.sdk.charge.PaymentType;
import com.meizu.open.pay.sdk.util.DeviceInfo;
import com.meizu.open.pay.sdk.util.SimUtil;
import com.meizu.pay_base_channel.PayChannelManager;

public class PhoneHelper {

    public static final String PHONE_INFO_KEY_IMEI = "imei";
    public static final String PHONE_INFO_KEY_IMSI = "imsi";
    public static final String PHONE_INFO_KEY_MAC = "mac";
    public static final String PHONE_INFO_KEY_SN = "sn";
    public static final String PHONE_INFO_KEY_LBS = "lbs";
    public static final String PHONE_INFO_KEY_OPEN_PAY_VERSION = "open_pay_version";
    public static final String PHONE_INFO_KEY_PAY_TYPES = "available_pay_type";
    public static final String PHONE_INFO_KEY_SMS_TYPES = "client_sms_pay_types";
    public static final String PHONE_INFO_KEY_SIM_OP = "sim_op_code";
    public static final String PHONE_INFO_KEY_WEIXIN_TYPES = "client_weixin_pay_type";
    public static final String PHONE_INFO_KEY_WEIXIN_WAY = "weixin_client_way";

    /**
     * Returns an empty string for LBS and for any unknown key, but a null key throws
     * NullPointerException because a switch on a String dereferences it.
     */
    public static String getPhoneInfo(Activity context, String key) {
        switch (key) {
            case PHONE_INFO_KEY_IMEI:
                return DeviceInfo.getPhoneIMEI(context);
            case PHONE_INFO_KEY_IMSI:
                return DeviceInfo.getPhoneIMSI(context);
            case PHONE_INFO_KEY_MAC:
                return DeviceInfo.getPhoneMAC(context);
            case PHONE_INFO_KEY_SN:
                return DeviceInfo.getPhoneSN(context);
            case PHONE_INFO_KEY_LBS:
                return "";
            case PHONE_INFO_KEY_PAY_TYPES:
                return ChargeType.getTypes();
            case PHONE_INFO_KEY_SIM_OP:
                return SimUtil.getSimOpCode(context);
            case PHONE_INFO_KEY_OPEN_PAY_VERSION:
                return "102";
            case PHONE_INFO_KEY_SMS_TYPES:
                // 短信支付目前只有 upay
                if (PayChannelManager.getCurChannels().contains(PaymentType.PAYMENT_TYPE_UPAY)) {
                    return PaymentType.PAYMENT_TYPE_UPAY;
                }
                return "";
            case PHONE_INFO_KEY_WEIXIN_TYPES:
                // The request is looked up by this activity's package name and may be null, so the
                // fallback below covers that case.
                PayRequestInfo payRequestInfo = PayControllerBuilder.getInstance(context.getPackageName()).getRequestInfo();
                if (payRequestInfo != null) {
                    String orderInfo = payRequestInfo.getOrderInfo();
                    if (!TextUtils.isEmpty(orderInfo)) {
                        // Order info is read as &-separated key=value pairs, and the first pair
                        // starting with "partner" wins: "a=1&partner=88" gives "partner_88".
                        // "partner=" splits to a single element, so the loop moves on to the next
                        // pair.
                        String[] paramArr = orderInfo.split("&");
                        for(String param : paramArr) {
                            if (param.startsWith("partner")) {
                                String[] keyValue = param.split("=");
                                if (keyValue.length >= 2) {
                                    return "partner_" + keyValue[1];
                                }
                            }
                        }
                    }
                }
                // Used when there is no request, the order info is empty, or no partner pair has a
                // value.
                return PaymentType.PAYMENT_TYPE_FM_WX_H5;
            case PHONE_INFO_KEY_WEIXIN_WAY:
                return "WX_ACCOUNT";
            default:
                return "";
        }
    }
}
