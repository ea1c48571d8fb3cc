/*
 * Wraps the WechatPayPlugin payment SDK for one activity. startPay gets the plugin singleton and
 * initializes it with the stored activity. It registers a NowpayLoading dialog and this object as
 * the result receiver, then pays with the order trace number. The SDK reports back through
 * onIpaynowTransResult, which builds a NowpayResult and routes the parsed outcome to one of three
 * abstract callbacks. release detaches the dialog and receiver so later results no longer reach
 * this object.
 */
package com.meizu.nowpay_sdk_wrapper;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.meizu.pay_base_channel.PayChannelLoger;

abstract class NowpayComponentHelper implements ReceivePayResult {
	private static final String TAG = "NowpayComponentHelper";

	private WechatPayPlugin mPayPlugin;
	private Activity mActivity;
	NowpayComponentHelper(Activity activity) {
		mActivity = activity;
	}

	public void startPay(String orderTraceNo) {
		PayChannelLoger.w(TAG, "init nowpay instance");
		mPayPlugin = WechatPayPlugin.getInstance();
		mPayPlugin.init(mActivity);
		// The dialog and receiver are set before pay(...) is called, so the result of this payment
		// is delivered back here.
		mPayPlugin.setCustomDialog(new NowpayLoading(mActivity)).setCallResultReceiver(this);
		mPayPlugin.pay(orderTraceNo);
	}

	public void release() {
		// release does nothing if startPay never ran or release already ran.
		if(mPayPlugin != null) {
			PayChannelLoger.w(TAG, "release nowpay instance");
			mPayPlugin.setCustomDialog(null).setCallResultReceiver(null);
			mPayPlugin = null;
		}
	}

	@Override
	public void onIpaynowTransResult(ResponseParams responseParams) {
		if(responseParams == null) {
			PayChannelLoger.e(TAG, "onIpaynowTransResult result ResponseParams is null!");
			// Note the argument order: "-1" goes in as msg and the localized text as err, so
			// NowpayWxClient sees a non-empty err and reports a failure.
			onPayError("-1", mActivity.getString(R.string.pay_base_channel_pay_unknown_error));
			return;
		}

		NowpayResult nowpayResult = new NowpayResult(
				responseParams.respCode,
				responseParams.respMsg,
				responseParams.errorCode);

		// parseResult chooses the outcome from the three response fields, and each Result callback
		// forwards its arguments unchanged to the matching abstract method.
		nowpayResult.parseResult(mActivity, new NowpayResult.Result() {
			@Override
			public void onNowPaySuccess(String msg) {
				onPaySuccess(msg);
			}

			@Override
			public void onNowPayCanceled() {
				onPayCanceled();
			}

			@Override
			public void onNowPayError(String msg, String err) {
				onPayError(msg, err);
			}
		});
	}

	protected abstract void onPayCanceled();

	protected abstract void onPaySuccess(String msg);

	protected abstract void onPayError(String msg, String err);
}
