package com.meizu.nowpay_sdk_wrapper;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ipaynow.wechatpay.plugin.view.IpaynowLoading;

/**
 * The loading dialog the iPayNow plugin shows while it prepares the order.
 */
class NowpayLoading implements IpaynowLoading {
    private ProgressDialog mDialog;

    NowpayLoading(Activity activity) {
        mDialog = new ProgressDialog(activity);
        mDialog.setCancelable(false);
    }

    @Override
    public Object show() {
        mDialog.show();
        return mDialog;
    }

    @Override
    public void setLoadingMsg(String msg) {
        mDialog.setMessage(msg);
    }

    @Override
    public boolean isShowing() {
        return mDialog.isShowing();
    }

    @Override
    public void dismiss() {
        mDialog.dismiss();
    }
}
