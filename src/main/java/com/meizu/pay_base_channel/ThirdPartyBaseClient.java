package com.meizu.pay_base_channel;

import android.app.Activity;
import android.os.Handler;

/**
 * Base of a pay channel client: {@link #pay} keeps the order and starts the channel, whose
 * result comes back through the notify methods on the handler's thread.
 */
public abstract class ThirdPartyBaseClient {

    public interface IPayResultListener {
        void onSuccess(String payType, ChannelPayInfo info);

        void onError(String payType, ChannelPayInfo info, String errMsg);

        void onCanceled(String payType, ChannelPayInfo info);
    }

    protected Activity mActivity;
    protected Handler mHandler;
    protected IPayResultListener mListener;
    protected String mPayType;
    protected ChannelPayInfo mPayParams;
    protected ChannelPayInfo mPayInfo;

    public ThirdPartyBaseClient(Activity activity, Handler handler, IPayResultListener listener, String payType) {
        mActivity = activity;
        mHandler = handler;
        mListener = listener;
        mPayType = payType;
    }

    public void pay(ChannelPayInfo info) {
        mPayParams = info;
        mPayInfo = info;
        startPay();
    }

    protected abstract void startPay();

    public void release() {
    }

    protected void notifyPaySuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onSuccess(mPayType, mPayInfo);
                }
            }
        });
    }

    protected void notifyPayCanceled() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCanceled(mPayType, mPayInfo);
                }
            }
        });
    }

    protected void notifyPayError(final String errMsg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onError(mPayType, mPayInfo, errMsg);
                }
            }
        });
    }

    protected void notifyPayFailed(String errMsg) {
        notifyPayError(errMsg);
    }

    private void post(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }
}
