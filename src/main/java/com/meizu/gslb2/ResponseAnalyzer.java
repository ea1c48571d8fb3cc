package com.meizu.gslb2;

class ResponseAnalyzer {
    public enum AnalyzeResult {
        SUCCESS,
        SUCCESS_WEAK,
        ERROR,
        ERROR_WEAK
    }

    static AnalyzeResult analyze(String domain, int code) {
        AnalyzeResult result = AnalyzeResult.ERROR;
        if (code == 200 || code == 304 || GlobalConfiguration.getInstance().isSuccessCode(domain, code)) {
            result = AnalyzeResult.SUCCESS;
        } else if (code >= 100 && code < 1000) {
            int sub = code / 100;
            switch (sub) {
                case 1:
                case 2:
                case 3:
                    result = AnalyzeResult.SUCCESS_WEAK;
                    break;
                case 4:
                    if (code == 401 || code == 407) {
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
