package com.meizu.compaign.sdkcommon.utils;

import android.os.Handler;

public abstract class ResultCallback<T> {
    private Handler handler = null;

    public ResultCallback(Handler handler) {
        if (null != handler) {
            this.handler = new Handler(handler.getLooper());
        }
    }

    public void postResult(final T result) {
        if (null == handler) {
            onResult(result);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(result);
                }
            });
        }
    }

    abstract protected void onResult(T result);
}
