/*
 * Builds the request object behind the coupon-aware hybrid payment page. The static factory
 * returns an anonymous subclass that forwards each two-argument result to a three-argument
 * PayHybridResultListener, adding the stored order string. The page path is fixed, and the class
 * adds no extra init data.
 */
package com.meizu.open.pay.sdk;

import android.content.Context;
import android.util.Pair;

import com.meizu.open.pay.platform.OpenPayListener;

import java.util.List;

public abstract class BaseFlymePayRequestInfo extends PayRequestInfo implements OpenPayListener {

    public static PayRequestInfo instanceFlymePayRequestInfo(String orderInfo, String accessToken, final String selectedCoupon,
            String pkgName,
            boolean shouldShowCoupon, final PayHybridResultListener listener) {
         // The anonymous subclass reads orderInfo when the result arrives, so the listener
         // receives the order string this request was built with.
         return new BaseFlymePayRequestInfo(orderInfo,accessToken,selectedCoupon,pkgName,shouldShowCoupon) {

            @Override
            public void onPayResult(int code, String msg) {
                listener.onPayResult(code,orderInfo,msg);
            }
        };
    }

    public BaseFlymePayRequestInfo(String orderInfo, String accessToken, String selectedCoupon, String pkgName, boolean shouldShowCoupon) {
        super(orderInfo, accessToken, selectedCoupon, pkgName, shouldShowCoupon);
    }

    @Override
    public String getInitUrl() {
        return "orderShow/index.html";
    }

    /**
     * Returning null adds nothing, because PayRequestInfo.getInitDataStr skips the extension step
     * when the list is null or empty.
     */
    @Override
    public List<Pair<String, String>> getExtInitData(Context context) {
        return null;
    }
}
