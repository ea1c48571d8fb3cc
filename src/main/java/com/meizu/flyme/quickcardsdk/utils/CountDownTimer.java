/*
 * A one-shot timer built on Handler: start posts a single delayed message, and when it arrives the
 * listener's onTimeUp runs unless cancel was called first.
 */
package com.meizu.flyme.quickcardsdk.utils;

import android.os.Handler;
import android.os.Message;

public class CountDownTimer extends Handler {

    private static final int MSG = 1;
    private OnTimeUpListener mOnTimeUpListener;
    private boolean mCancelled = false;
    private long mTime=1000;


    @Override
    public void handleMessage(Message msg) 
    {
        if (mCancelled) {
            return;
        }

        onFinish();
    }

    public void setTime(long time) {
        mTime = time;
    }

    public void start() 
    {
        if (mTime < 0) {
            return;
        }

        mCancelled = false;

        // Zero fires the listener at once on the calling thread, and a negative time does nothing
        // at all.
        if (mTime == 0) {
            onFinish();
            return;
        }

        // Calling start while a message is pending does not restart the delay, so the first
        // deadline stands.
        if (!hasMessages(MSG))
        {
            sendEmptyMessageDelayed(MSG, mTime);
        }
    }

    public void cancel() 
    {
        mCancelled = true;

        removeMessages(MSG);
    }


    private void onFinish() 
    {
        removeMessages(MSG);
        if (mOnTimeUpListener != null) 
        {
            mOnTimeUpListener.onTimeUp();
        }
    }

    public void setOnTimeUpListener(OnTimeUpListener listener) 
    {
        mOnTimeUpListener = listener;
    }

    public interface OnTimeUpListener
    {
        void onTimeUp();
    }
}
