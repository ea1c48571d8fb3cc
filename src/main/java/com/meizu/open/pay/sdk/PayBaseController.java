/*
 * Holds one payment request and launches its hybrid page. It also runs third-party channel
 * payments for the page and delivers the final result on the main thread. init must be called
 * before pay, otherwise pay only logs and returns. When a result is delivered, the request's
 * listener is called, and then PayControllerBuilder.destroy is called for the request's package.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.open.pay.hybrid.ui.PayAlertActivity;
import com.meizu.open.pay.sdk.charge.ChargeLoger;
import com.meizu.open.pay.sdk.data.ChargeInfo;
import com.meizu.pay_base_channel.ChannelPayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBaseController {

    private static final String TAG = "PayBaseController";

    protected PayRequestInfo requestInfo;
    protected ThirdPartyPayController thirdPartyController;
    private Handler mHandler;

    protected PayBaseController() {
        // Bound to the main looper, so returnResult can be called from any thread and the listener
        // still runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void init(PayRequestInfo info) {
        this.requestInfo = info;
    }

    public void pay(Activity activity) {
        if (requestInfo == null) {
            ChargeLoger.e("Can not invoke pay() without calling init() ! ! !");
            return;
        }
        startPayActivity(activity);
    }

    protected void startPayActivity(Activity activity) {
        // The page receives the subclass's page path, the JSON built by getInitDataStr, and the
        // package name.
        activity.startActivity(
                PayAlertActivity.generatePayMainIntent(activity, requestInfo.getInitUrl(), requestInfo.getInitDataStr(activity), requestInfo.getPkgName()));
    }

    /**
     * Each call creates a new ThirdPartyPayController. An empty payType is only logged here;
     * ThirdPartyPayController then rejects it as an unsupported type.
     */
    public void thirdPartPay(Activity activity, String payType, JSONObject orderObject, ThirdPartyPayController.PayResult payResult) {
        thirdPartyController = new ThirdPartyPayController(activity);
        if (TextUtils.isEmpty(payType)) {
            ChargeLoger.e("unknown pay type:"+payType);
        }

        try {
            ChargeInfo chargeInfo = new ChargeInfo(orderObject);
            ChannelPayInfo info = new ChannelPayInfo(chargeInfo.chargeOrderId, chargeInfo.query,chargeInfo.paymentType);
            thirdPartyController.payByThirdParty(payType, info, payResult);
        } catch (JSONException e) {
            e.printStackTrace();
            ChargeLoger.e(TAG, "Parse third party orderInfo to jsonObj error!!!");
            // An order JSON that cannot be parsed into ChargeInfo is reported through the same
            // callback with the error code and a null ChannelPayInfo, so the caller gets an answer
            // either way.
            payResult.onResult(ThirdPartyPayController.THIRD_PARTY_PAY_RESULT_CODE_ERROR, null, "订单信息错误");
        }

    }

    /**
     * Only code and msg are passed on. After the listener has run, the controller for this package
     * is destroyed through PayControllerBuilder, so a later request for the same package gets a
     * fresh controller.
     */
    public void returnResult(final int code, final JSONObject orderResultInfo, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checks requestInfo again inside the Runnable, because it is read when the
                // Runnable runs, not when it was posted.
                if (requestInfo!=null){
                    requestInfo.onPayResult(code, msg);
                    PayControllerBuilder.destroy(requestInfo.getPkgName());
                }
            }
        });

    }

    public void returnResult(final int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requestInfo!=null){
                    requestInfo.onPayResult(code, msg);
                    PayControllerBuilder.destroy(requestInfo.getPkgName());
                }
            }
        });

    }

    /**
     * Releases only the current third-party client. It does not clear requestInfo.
     */
    public void destroy() {
        if (thirdPartyController!=null)
            thirdPartyController.destroy();
    }

    public PayRequestInfo getRequestInfo() {
        return requestInfo;
    }
}
