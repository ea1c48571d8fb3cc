/*
 * Gives the page login status and an open-authorization result through SdkAccountManager. isLogin
 * passes a Boolean back to the page. requestToken asks for a public token for the page's client id
 * and redirect URI and returns the OpenAuthorizeBean to the page unchanged. Both methods answer
 * through the page's callback, not through a return value.
 */
package com.meizu.compaign.hybrid.handler;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.CallBack;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.HandlerMethodInfo;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.net.data.OpenAuthorizeBean;
import com.meizu.compaign.sdkcommon.utils.ResultCallback;
import com.meizu.compaign.sdkcommon.utils.SdkAccountManager;

public class CpAccountUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public void isLogin(@CallBack final HandlerMethodInfo.InvokeWebCallback callback) {
        SdkAccountManager.getInstance(activity).isLoginAsync(new ResultCallback<Boolean>(null) {
            @Override
            public void onResult(Boolean result) {
                callback.onResult(result);
            }
        });
    }

    @HandlerMethod
    public void requestToken(@Parameter("clientId") String clientId, @Parameter("redirectUri") String redirectUri,
                             @CallBack final HandlerMethodInfo.InvokeWebCallback callback) {
        // Both strings are forwarded as given, without any check here. The activity serves as both
        // the manager's context and the request's context.
        SdkAccountManager.getInstance(activity).requestPublicTokenAsync(
                activity, clientId, redirectUri, new ResultCallback<OpenAuthorizeBean>(null) {
                    @Override
                    public void onResult(OpenAuthorizeBean result) {
                        callback.onResult(result);
                    }
                });
    }
}
