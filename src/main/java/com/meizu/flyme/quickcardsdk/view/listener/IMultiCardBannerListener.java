package com.meizu.flyme.quickcardsdk.view.listener;

/**
 * Notified when the quick app banner goes to foreground or background.
 */
public interface IMultiCardBannerListener {

    /**
     * 快应用 banner  切换至前台的时候
     */
    void onFront();

    /**
     * 快应用 banner  切换至后台的时候
     */
    void onBack();
}
