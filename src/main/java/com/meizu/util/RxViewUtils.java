/*
 * Two separate ways to suppress repeated clicks: an RxBinding click stream that passes only the
 * first click in each second, and a static timestamp check that callers run themselves.
 */
package com.meizu.util;

import android.view.View;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;

/**
 * Title :views响应的一个工具类，用于进行视图的一个处理，这个一个基于Rxjava的一个
 *
 */

public class RxViewUtils {


    private static final int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击的时间间隔
    /**
     * Static, so one timestamp is shared by every caller in the process.
     */
    private static long lastClickTime;

    public static void click(final View v, final View.OnClickListener listener) {
        // Uses RxJava 1 types. Clicks at 0, 0.4 and 1.2 seconds let the ones at 0 and 1.2 through;
        // stream errors are ignored.
        RxView.clicks(v).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (listener != null) {
                            listener.onClick(v);
                        }

                    }
                });
    }

    /**
     * The timestamp is updated even for a fast click, so each tap is compared with the previous
     * tap. Taps at 0, 800 and 1600 ms give false, true and true.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        isFastClick = (currentTime - lastClickTime) < FAST_CLICK_DELAY_TIME ? true : false;
        lastClickTime = currentTime;
        return isFastClick;
    }
}
