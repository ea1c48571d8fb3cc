/*
 * Runs two one-shot timers on the main thread for a URL load and reports them to a listener: a
 * short one of 800 ms and a long one of 10 s. start arms both, cancel disarms both, and the
 * listener callbacks run on the main looper.
 */
package com.meizu.pay.wxh5_sdk_wrapper;

import android.os.Handler;
import android.os.Looper;

import com.meizu.pay_base_channel.PayChannelLoger;

public class UrlLoadTimeoutChecker {
    private static final String TAG = "UrlLoadTimeoutChecker";

    /**
     * 10 000 ms, after which onTimeout fires unless cancel has been called.
     */
    private static final long WAIT_URL_LOAD_TIMEOUT = 1000 * 10;
    private static final long WAIT_LOADING_START_TIMEOUT = 500 + 300;

    private Handler mHandler;

    interface ITimeoutListener{
        void onTimeout();
        void onLoadingTimeout();
    }

    private ITimeoutListener mListener;
    private Runnable mTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            PayChannelLoger.w(TAG, "invoke timeout event!");
            notifyTimeout();
        }
    };


    private Runnable mLoadingTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            PayChannelLoger.trace(TAG, "invoke loading timeout event!");
            notifyLoadingTimeout();
        }
    };

    UrlLoadTimeoutChecker(ITimeoutListener listener){
        mListener = listener;
    }

    void start() {
        long timeout = WAIT_URL_LOAD_TIMEOUT;
        PayChannelLoger.w(TAG, "start timeout checker:"+timeout);
        // The Handler is created on the first start. A repeated start removes both pending
        // runnables first, so the timers restart from zero instead of firing twice.
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        else{
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler.removeCallbacks(mLoadingTimeoutRunnable);
        }

        mHandler.postDelayed(mLoadingTimeoutRunnable, WAIT_LOADING_START_TIMEOUT);
        mHandler.postDelayed(mTimeoutRunnable, timeout);
    }

    public void cancel() {
        PayChannelLoger.trace(TAG, "cancel timeout checker");
        // Does nothing before start, since the handler is still null then.
        if(mHandler != null) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler.removeCallbacks(mLoadingTimeoutRunnable);
        }
    }

    private void notifyTimeout() {
        if(mListener != null){
            mListener.onTimeout();
        }
    }

    private void notifyLoadingTimeout(){
        if(mListener != null){
            mListener.onLoadingTimeout();
        }
    }
}
