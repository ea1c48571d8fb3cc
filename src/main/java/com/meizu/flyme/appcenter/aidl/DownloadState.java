/*
 * Int status codes for download and install progress. Download states are 10 to 15, install and
 * launch states are 20 to 22, and errors are negative, from -1 down to -18. @Keep keeps these
 * names through code shrinking.
 */
package com.meizu.flyme.appcenter.aidl;

import androidx.annotation.Keep;

@Keep
public interface DownloadState {

    @Keep
    int DOWNLOAD_PREPARING = 10;
    @Keep
    int DOWNLOAD_STARTED = 11;
    @Keep
    int DOWNLOAD_PAUSED = 12;
    @Keep
    int DOWNLOAD_COMPLETED = 13;
    @Keep
    int DOWNLOAD_REMOVED = 14;
    @Keep
    int DOWNLOAD_CANCLE = 15;

    @Keep
    int ERROR_PARAMS = -1;
    @Keep
    int ERROR_APP_NOT_FOUND = -11;
    @Keep
    int ERROR_APP_SIGN = -12;
    @Keep
    int ERROR_FETCH_URL = -13;
    @Keep
    int ERROR_DOWNLOAD_CONNECTION = -14;
    @Keep
    int ERROR_NO_SPACE = -15;
    @Keep
    int ERROR_ERROR_IO = -16;
    @Keep
    int ERROR_PATCHED = -17;
    @Keep
    int INSTALL_FAILURE = -18;


    @Keep
    int INSTALL_START = 20;
    @Keep
    int INSTALL_SUCCESS = 21;
    @Keep
    int LAUNCH_APP = 22;
}
