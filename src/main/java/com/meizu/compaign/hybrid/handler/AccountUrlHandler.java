/*
 * Gives the page the login status and account tokens through SdkAccountManager. Both methods are
 * asynchronous: the result arrives in a ResultCallback and is passed unchanged to the page's
 * InvokeWebCallback, so the handler methods themselves return nothing.
 */
package com.meizu.compaign.hybrid.handler;

import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.CallBack;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.HandlerMethodInfo;
import com.meizu.compaign.hybrid.method.Parameter;
import com.meizu.compaign.sdkcommon.utils.ResultCallback;
import com.meizu.compaign.sdkcommon.utils.SdkAccountManager;

/**
 * if user add this module, then can invoke event
 */
public class AccountUrlHandler extends BaseUrlHandler {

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
    public void requestToken(@Parameter("force") boolean force, @CallBack final HandlerMethodInfo.InvokeWebCallback callback) {
        // The activity is passed both to getInstance and to the token request itself. The page's
        // force flag is forwarded as given.
        SdkAccountManager.getInstance(activity).requestTokenAsync(activity, force, new ResultCallback<String>(null) {
            @Override
            public void onResult(String result) {
                callback.onResult(result);
            }
        });
    }
}
