/*
 * Starts an H5 payment. It reads a page URL and referer from the pay info's query JSON and opens
 * WxH5PayActivity with them. The activity reports back through a Binder stub that holds this
 * client only weakly. That stub maps a result to success, an error with a message to a pay error,
 * and an error with an empty message to a cancel.
 */
package com.meizu.pay.wxh5_sdk_wrapper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meizu.pay_base_channel.PayChannelLoger;
import com.meizu.pay_base_channel.ThirdPartyBaseClient;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class WxH5PayClient extends ThirdPartyBaseClient {
    private static final String TAG = "WxH5PayClient";

    private String mUrl;
    private String mReferer;

    public WxH5PayClient(Activity ctx, Handler handler, IPayResultListener listener, String payType) {
        super(ctx, handler, listener, payType);
    }

    @Override
    protected void startPay() {
        parseData();
        // A missing mweb_url makes getString throw, and parseData then leaves mUrl null, so that
        // case ends here as a server error.
        if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mReferer)) {
            PayChannelLoger.e(TAG, "url or referer is null!");
            notifyPayError(mActivity.getString(R.string.pay_base_channel_access_server_error));
            return;
        }

        // The weak reference lets this client be collected while the activity still holds the
        // response.
        MzThirdPartyPayResponse response = new MzThirdPartyPayResponse(new WeakRefResponse(WxH5PayClient.this));
        mActivity.startActivity(WxH5PayActivity.getStartIntent(mActivity, mUrl, mReferer, response));
    }

    private void parseData() {
        try {
            JSONObject jsonData = new JSONObject(mPayInfo.query);
            mUrl = jsonData.getString("mweb_url");
            mReferer = jsonData.optString("url_referer");
            // An absent or empty url_referer is replaced by a fixed default, so only a missing URL
            // fails the check in startPay.
            if (TextUtils.isEmpty(mReferer)) {
                mReferer = "https://pay.example";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class WeakRefResponse extends IMzThirdPartPayResponse.Stub {
        private WeakReference<WxH5PayClient> mClientRef;

        public WeakRefResponse(WxH5PayClient client) {
            mClientRef = new WeakReference<>(client);
        }

        @Override
        public void onResult(Bundle result) throws RemoteException {
            WxH5PayClient client = mClientRef.get();
            if(null != client) {
                client.notifyPaySuccess();
            }
        }

        @Override
        public void onError(int code, String errorMsg) throws RemoteException {
            WxH5PayClient client = mClientRef.get();
            if(null != client) {
                // An empty message is how WxH5PayActivity.onDestroy reports a back press or an
                // unanswered finish, so it counts as a cancel.
                if(!TextUtils.isEmpty(errorMsg)) {
                    PayChannelLoger.e(TAG, "" + code, errorMsg);
                    client.notifyPayError(errorMsg);
                } else {
                    PayChannelLoger.e(TAG, "" + code, errorMsg);
                    client.notifyPayCanceled();
                }
            }
        }
    }
}
