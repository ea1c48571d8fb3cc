package com.meizu.cloud.app.utils;

import androidx.fragment.app.FragmentActivity;

import com.meizu.flyme.gamecenter.net.bean.RequestDownloadWrapper;

/**
 * Picks the download strategy for the current network: on a mobile network the user is asked
 * first, on Wi-Fi the download starts at once.
 */
public class NetworkStrategyTool {

    public NetworkStrategy handle(FragmentActivity activity) {
        if (NetworkUtil.isNetworkAvailable(activity) && !NetworkUtil.isWifiActive(activity)) {
            return new CellularNetworkStrategy(activity);
        }
        return new WifiNetworkStrategy(activity);
    }

    private static class WifiNetworkStrategy extends AbsNetworkStrategy {

        WifiNetworkStrategy(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void handleDownloadInVideo() {
        }

        @Override
        public void handleDownloadInHybrid() {
        }

        @Override
        public void handleDownloadInH5(RequestDownloadWrapper request, ResultInH5View resultView) {
        }

        @Override
        public void handleDownloadByAppId(IRealDownloadByAppId realDownload) {
            if (shouldDownload(false, null)) {
                realDownload.doRealDownload(0);
            }
        }
    }
}
