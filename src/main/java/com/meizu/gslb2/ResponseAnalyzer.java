/*
 * Classifies an HTTP status code for IpInfo's health counters.
 */
package com.meizu.gslb2;

import java.net.HttpURLConnection;

class ResponseAnalyzer {
    public enum AnalyzeResult {
        SUCCESS,
        SUCCESS_WEAK,
        ERROR,
        ERROR_WEAK
    }

    static AnalyzeResult analyze(String domain, int code) {
        AnalyzeResult result = AnalyzeResult.ERROR;
        // Examples: 200, 304 or a code registered for the domain give SUCCESS; 302 gives
        // SUCCESS_WEAK; 401 and 407 give ERROR_WEAK; 404, 503 and codes outside 100 to 999 such as
        // -1 stay ERROR.
        if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_NOT_MODIFIED || GlobalConfiguration.getInstance().isSuccessCode(domain, code)) {
            result = AnalyzeResult.SUCCESS;
        } else if (code >= 100 && code < 1000) {
            // Hundreds digit; 5 through 9 have no case, so 5xx and higher stay ERROR.
            int sub = code / 100;
            switch (sub) {
                case 1:
                case 2:
                case 3:
                    result = AnalyzeResult.SUCCESS_WEAK;
                    break;
                case 4:
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_PROXY_AUTH) {
                        result = AnalyzeResult.ERROR_WEAK;
                    } else {
                        result = AnalyzeResult.ERROR;
                    }
                    break;
            }
        }
        return result;
    }
}
