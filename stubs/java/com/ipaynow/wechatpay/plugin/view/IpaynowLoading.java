// Stand-in for the iPayNow WeChat pay plugin (third-party SDK, not served): custom loading view.
package com.ipaynow.wechatpay.plugin.view;

public interface IpaynowLoading {
    Object show();

    void setLoadingMsg(String msg);

    boolean isShowing();

    void dismiss();
}
