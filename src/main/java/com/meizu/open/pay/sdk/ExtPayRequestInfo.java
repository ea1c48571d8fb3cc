/*
 * Builds the request object for the partner payment page and reports results to a
 * PayHybridResultListener. Before the page opens, getInitDataStr calls getExtInitData, which adds
 * an "_sdk_ext" JSON string naming the calling app's package and signing key. The page path is
 * fixed.
 */
package com.meizu.open.pay.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.meizu.open.pay.sdk.util.SignUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExtPayRequestInfo extends PayRequestInfo {

    private PayHybridResultListener mListener;

    public ExtPayRequestInfo(String orderInfo, String accessToken, String selectedCoupon, String pkgName,
            boolean shouldShowCoupon,PayHybridResultListener listener) {
        super(orderInfo, accessToken, selectedCoupon, pkgName, shouldShowCoupon);
        mListener = listener;
    }

    /**
     * Returns either an empty list or a list with one "_sdk_ext" pair. The list is empty when the
     * JSON could not be built, for example when reading the signature threw.
     */
    @Override
    public List<Pair<String, String>> getExtInitData(Context context) {
        List<Pair<String,String>> datas = new ArrayList<>();
        String sdkExt = getSdkExtParam(context);
        if (!TextUtils.isEmpty(sdkExt)){
            datas.add(new Pair<>("_sdk_ext",sdkExt));
        }
        return datas;
    }
    /**
     * Uses the package of the Context that was passed in, not the stored pkgName field. Any
     * exception is printed and turned into null, so a failed signature lookup leaves out
     * "_sdk_ext" rather than stopping the payment.
     */
    private String getSdkExtParam(Context context) {
        try {
            JSONObject object = new JSONObject();
            String pkgName = context.getPackageName();
            object.put("app_pkg", pkgName);
            object.put("app_sign", SignUtil.getAppSignPublicKey(context, pkgName));
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPayResult(int code, String msg) {
        // Adds the orderInfo that was stored at construction to the code and message.
        mListener.onPayResult(code,orderInfo,msg);
    }

    @Override
    public String getInitUrl() {
        return "outPay/index.html";
    }

}
