package com.meizu.compaign.hybrid.handler;

import com.meizu.compaign.hybrid.DebugHybrid;
import com.meizu.compaign.hybrid.handler.base.BaseUrlHandler;
import com.meizu.compaign.hybrid.method.HandlerMethod;
import com.meizu.compaign.hybrid.method.Parameter;

/**
 * for debug, if user add this module, then can invoke toggleDebug to on/off webView debug mode
 */
public class DebugUrlHandler extends BaseUrlHandler {

    @HandlerMethod
    public void toggleDebug(@Parameter("debug") int debug) {
        DebugHybrid.setDebugEnabled(webView, debug != 0);
    }
}
