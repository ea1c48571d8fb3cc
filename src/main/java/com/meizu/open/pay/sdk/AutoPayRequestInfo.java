package com.meizu.open.pay.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request of the auto-pay (password free) permission, shown in the autoPay page of the pay
 * bundle.
 */
public class AutoPayRequestInfo {
    private IResultListener listener;
    private String orderInfo;
    private String accessToken;
    private String action;
    private String pkgName;

    public AutoPayRequestInfo(IResultListener listener, String orderInfo, String accessToken, String action, String pkgName) {
        this.listener = listener;
        this.orderInfo = orderInfo;
        this.accessToken = accessToken;
        this.action = action;
        this.pkgName = pkgName;
    }

    public String getInitUrl() {
        return "autoPay/index.html";
    }

    public String getInitDataStr() {
        JSONObject object = new JSONObject();
        try {
            object.put("data", orderInfo);
            object.put("access_token", accessToken);
            object.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAction() {
        return action;
    }

    public void onResult(int code, String msg) {
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }
}
