/*
 * Holds the string codes that name payment channels; PhoneHelper checks the UPAY code against the
 * current channel list and uses the FM_WX_H5 code as its fallback.
 */
package com.meizu.open.pay.sdk.charge;

public class PaymentType {
    public static final String PAYMENT_TYPE_ALIPAY = "WAP_CLIENTALIPAY";
    public static final String PAYMENT_TYPE_NOW_PAY = "NOWPAY";
    public static final String PAYMENT_TYPE_UNION_PAY = "UNION_PAY_CLIENT";
    public static final String PAYMENT_TYPE_WX = "WEIXIN";
    public static final String PAYMENT_TYPE_PAYECO = "PAYECO";
    public static final String PAYMENT_TYPE_FM_WX_H5 = "FM_WX_H5"; // 魅族微信wap
    public static final String PAYMENT_TYPE_UPAY = "UPAY3"; // 短信支付
}
