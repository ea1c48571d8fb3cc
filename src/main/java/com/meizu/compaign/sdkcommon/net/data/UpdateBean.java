package com.meizu.compaign.sdkcommon.net.data;

import androidx.annotation.Keep;

@Keep
public class UpdateBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
