package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meizu.open.pay.hybrid.ui.RequestActionActivity;

/**
 * Holds the auto-pay permission request of one package while its page is shown.
 */
public class ActionController {
    private AutoPayRequestInfo requestInfo;
    private String pkgName;
    private Handler mHandler;

    ActionController(String pkgName) {
        this.pkgName = pkgName;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void doAction(Activity activity, AutoPayRequestInfo info) {
        this.requestInfo = info;
        // RequestActionActivity.generateHybridIntent hands its arguments on as url, data, display and package
        activity.startActivity(RequestActionActivity.generateHybridIntent(activity,
                info.getInitUrl(), info.getInitDataStr(), null, info.getPkgName()));
    }

    /**
     * Delivers the result on the main thread once, then forgets this controller.
     */
    public void returnResult(final int code, final String msg) {
        final AutoPayRequestInfo info = requestInfo;
        requestInfo = null;
        ActionControllerBuilder.destroy(pkgName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    info.onResult(code, msg);
                }
            }
        });
    }
}
