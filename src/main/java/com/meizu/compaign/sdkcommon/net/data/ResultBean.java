package com.meizu.compaign.sdkcommon.net.data;

import androidx.annotation.Keep;

@Keep
public class ResultBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
