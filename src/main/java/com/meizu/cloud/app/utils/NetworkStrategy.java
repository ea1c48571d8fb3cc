package com.meizu.cloud.app.utils;

import com.meizu.flyme.gamecenter.net.bean.RequestDownloadWrapper;

/**
 * What a download started from a page does on the current network.
 */
public interface NetworkStrategy {

    interface IRealDownloadByAppId {
        /**
         * @param downloadType 0 downloads now, 1 waits for a Wi-Fi network
         */
        void doRealDownload(int downloadType);
    }

    interface ResultInH5View {
        void showDataStartUi(String packageName);

        void showDataChangedUi(String packageName);
    }

    void handleDownloadInVideo();

    void handleDownloadInHybrid();

    void handleDownloadInH5(RequestDownloadWrapper request, ResultInH5View resultView);

    void handleDownloadByAppId(IRealDownloadByAppId realDownload);
}
