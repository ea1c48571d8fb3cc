// Stand-in for the iPayNow WeChat pay plugin (third-party SDK, not served): pays through the
// WeChat app; without it installed the order fails, with it the plugin cannot learn the outcome.
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

public class WechatPayPlugin {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static WechatPayPlugin sInstance;

    private Activity mActivity;
    private IpaynowLoading mLoading;
    private ReceivePayResult mReceiver;

    public static synchronized WechatPayPlugin getInstance() {
        if (sInstance == null) {
            sInstance = new WechatPayPlugin();
        }
        return sInstance;
    }

    public WechatPayPlugin init(Activity activity) {
        mActivity = activity;
        return this;
    }

    public WechatPayPlugin setCustomDialog(IpaynowLoading loading) {
        mLoading = loading;
        return this;
    }

    public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
        mReceiver = receiver;
        return this;
    }

    public void pay(String orderTraceNo) {
        final ResponseParams params = new ResponseParams();
        boolean installed;
        try {
            mActivity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        if (orderTraceNo == null || orderTraceNo.length() == 0) {
            params.respCode = "01";
            params.errorCode = "PE001";
            params.respMsg = "order is empty";
        } else if (!installed) {
            params.respCode = "01";
            params.errorCode = "PE007";
            params.respMsg = "WeChat is not installed";
        } else {
            params.respCode = "03";
            params.errorCode = "PE002";
            params.respMsg = "pay result unknown";
        }
        final ReceivePayResult receiver = mReceiver;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (receiver != null) {
                    receiver.onIpaynowTransResult(params);
                }
            }
        });
    }
}
