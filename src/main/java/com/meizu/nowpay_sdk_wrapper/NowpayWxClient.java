/*
 * Payment channel client that delegates to a NowpayComponentHelper. startPay passes the query of
 * the inherited pay params to the helper. The anonymous helper subclass maps success, cancel and
 * error to the base client's notify methods.
 */
package com.meizu.nowpay_sdk_wrapper;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.meizu.pay_base_channel.PayChannelLoger;
import com.meizu.pay_base_channel.ThirdPartyBaseClient;

public class NowpayWxClient extends ThirdPartyBaseClient {
	private static final String TAG = "NowpayWxClient";

	private NowpayComponentHelper mNowpayHelper ;
	public NowpayWxClient(Activity activity, Handler handler, IPayResultListener payResultListener, String payType){
		super(activity, handler, payResultListener, payType);
		mNowpayHelper = new NowpayComponentHelper(activity) {
			@Override
			protected void onPaySuccess(String msg) {
				notifyPaySuccess();
			}

			@Override
			protected void onPayCanceled() {
				notifyPayCanceled();
			}

			@Override
			protected void onPayError(String msg, String err) {
				// An error with a non-empty err is reported as a failure carrying err. An empty or
				// null err is reported as a cancellation instead. Both cases are logged.
				if(!TextUtils.isEmpty(err)) {
					PayChannelLoger.e(TAG, msg, err);
					notifyPayFailed(err);
				}
				else {
					PayChannelLoger.e(TAG, msg, err);
					notifyPayCanceled();
				}
			}
		};
	}

	@Override
	protected void startPay() {
		mNowpayHelper.startPay(mPayParams.query);
	}

	@Override
	public void release() {
		mNowpayHelper.release();
		// After release the helper is gone, so startPay must not be called on this client again.
		mNowpayHelper = null;

	}


}
