package com.meizu.compaign.sdkcommon.net.data;

import androidx.annotation.Keep;

@Keep
public class FreeAppBean {
    private int code;
    private Value value;

    public int getCode() {
        return code;
    }

    public Value getValue() {
        return value;
    }

    @Keep
    public static class Value {
        private String download_url;

        public String getDownload_url() {
            return download_url;
        }
    }
}
