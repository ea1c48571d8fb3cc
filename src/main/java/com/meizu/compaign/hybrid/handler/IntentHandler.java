/*
 * Lets page script launch activities, services and broadcasts described by intent URI strings,
 * handing each string with the attached activity to IntentUtils and returning its boolean outcome.
 * Every public method carries @HandlerMethod, which BaseUrlHandler requires before it will
 * dispatch a URL path segment to the method of the same name.
 */
package com.meizu.compaign.hybrid.handler;

import com.google.gson.Gson;
import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.net.data.IntentUriBean;
import com.meizu.compaign.sdkcommon.utils.IntentUtils;

/**
 * Intent 相关控制扩展
 */
public class IntentHandler extends BaseUrlHandler {

    @HandlerMethod
    public boolean startActivity(@Parameter("intentUri") String intentUri) {
        return IntentUtils.startActivity(activity, intentUri);
    }

    @HandlerMethod
    public boolean startActivityForResult(@Parameter("intentUri") String intentUri, @Parameter("requestCode") int requestCode) {
        return IntentUtils.startActivityForResult(activity, intentUri, requestCode);
    }

    @HandlerMethod
    public boolean startService(@Parameter("intentUri") String intentUri) {
        return IntentUtils.startService(activity, intentUri);
    }

    @HandlerMethod
    public boolean sendBroadcast(@Parameter("intentUri") String intentUri) {
        return IntentUtils.sendBroadcast(activity, intentUri);
    }

    @HandlerMethod
    public boolean sendLocalBroadcast(@Parameter("intentUri") String intentUri) {
        return IntentUtils.sendLocalBroadcast(activity, intentUri);
    }

    @HandlerMethod
    public void handleIntentUriJson(@Parameter("intentUriJson") String intentUriJson) {
        IntentUriBean intentUriBean = null;
        // A parse failure is only printed; intentUriBean then stays null, and Gson also gives null
        // for a null input string.
        try {
            Gson gson = new Gson();
            intentUriBean = gson.fromJson(intentUriJson, IntentUriBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when parsing failed, so IntentUtils can receive a null bean here; the webView
        // set at registration goes along with the activity.
        IntentUtils.handleIntentUriBean(activity, webView, intentUriBean);
    }

    @HandlerMethod
    public boolean startTaskActivity(@Parameter("intentUri") String intentUri, @Parameter("compaignType") int compaignType, @Parameter("compaignParam") String compaignParam, @Parameter("actionType") int actionType) {
        return true;
    }

}
