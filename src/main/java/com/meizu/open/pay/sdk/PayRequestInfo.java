/*
 * Common state for one hybrid payment request, and the code that turns it into the page's startup
 * JSON. Subclasses supply the page path and any extra key/value pairs, and they handle the result
 * through OpenPayListener. PayBaseController reads the page path, the JSON string and the package
 * name when it opens the page.
 */
package com.meizu.open.pay.sdk;

import android.content.Context;
import android.util.Pair;

import com.meizu.open.pay.platform.OpenPayListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PayRequestInfo implements OpenPayListener {

    protected String orderInfo;
    protected String accessToken;
    protected String selectedCoupon;
    protected boolean shouldShowCoupon;
    protected String pkgName;

    public PayRequestInfo(String orderInfo, String accessToken, String selectedCoupon, String pkgName, boolean shouldShowCoupon) {
        this.orderInfo = orderInfo;
        this.accessToken = accessToken;
        this.selectedCoupon = selectedCoupon;
        this.pkgName = pkgName;
        this.shouldShowCoupon = shouldShowCoupon;
    }

    /**
     * The keys are written in this order: data, access_token, extension pairs, selected_coupon,
     * should_show_coupon. An extension pair with the same key as a later entry is overwritten, and
     * one can replace data or access_token. In Android's JSONObject, putting a null value removes
     * the key, so a null selectedCoupon leaves out "selected_coupon". If a JSONException occurs,
     * it is printed and the object built so far is returned.
     */
    public String getInitDataStr(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("data", orderInfo);
            object.put("access_token", accessToken);
            List<Pair<String, String>> extInitData = getExtInitData(context);
            if (extInitData!=null && extInitData.size()>0){
                for (Pair<String, String> pair : extInitData) {
                    object.put(pair.first, pair.second);
                }
            }
            object.put("selected_coupon", selectedCoupon);
            object.put("should_show_coupon", shouldShowCoupon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
    public String getPkgName(){
        return pkgName;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    /**
     * May return null or an empty list, and getInitDataStr then adds nothing.
     */
    public abstract List<Pair<String,String>> getExtInitData(Context context);
    public abstract String getInitUrl();
}
