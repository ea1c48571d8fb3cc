/*
 * Runs one payment through a third-party channel. PayChannelManager looks up the channel factory
 * by payment type and creates a client that reports success, error or cancel. These are turned
 * into three result codes for the caller. The controller keeps at most one live client, releasing
 * the previous one before it creates the next, and destroy releases the current one.
 */
package com.meizu.open.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meizu.open.pay.base.ui.OpenPayChannelLoading;
import com.meizu.open.pay.sdk.charge.ChargeLoger;
import com.meizu.pay_base_channel.ChannelPayInfo;
import com.meizu.pay_base_channel.IPayChannelLoading;
import com.meizu.pay_base_channel.IPayChannelLoadingBuilder;
import com.meizu.pay_base_channel.PayChannelManager;
import com.meizu.pay_base_channel.ThirdPartyBaseClient;
import com.meizu.pay_base_channel.ThirdPartyBasePayFactory;

public class ThirdPartyPayController {

    private static final String TAG = "ThirdPartyPayController";

    public static final int THIRD_PARTY_PAY_RESULT_CODE_SUCCESS = 0;
    public static final int THIRD_PARTY_PAY_RESULT_CODE_ERROR = 1;
    public static final int THIRD_PARTY_PAY_RESULT_CODE_CANCEL = 2;

    protected ThirdPartyBaseClient client;
    private Activity mActivity;
    protected IPayChannelLoadingBuilder loadingBuilder;

    /**
     * Receives the status code (0 success, 1 error, 2 cancel), the ChannelPayInfo the channel
     * returned, and an error message. The message is empty for success and cancel.
     */
    public interface PayResult {
        public void onResult(int statusCode, ChannelPayInfo result, String errMsg);
    }

    public ThirdPartyPayController(Activity activity) {
        mActivity = activity;
    }

    public void payByThirdParty(String paymentType, ChannelPayInfo orderInfo, final PayResult listener) {
        // The loading-UI builder is created once per controller. It is registered with
        // PayChannelManager on every call because that setting is not tied to this controller.
        if (loadingBuilder==null){
            loadingBuilder = new IPayChannelLoadingBuilder() {
                @Override
                public IPayChannelLoading instancePayChannelLoading(Context context) {
                    return new OpenPayChannelLoading(context);
                }
            };
        }
        PayChannelManager.setPayLoadingBuilder(loadingBuilder);
        ThirdPartyBasePayFactory factory = PayChannelManager.getFactory(paymentType);
        // The type is checked after the factory lookup. An empty type or one with no registered
        // factory is reported as error code 1 with an unsupported-type message, and no client is
        // created.
        if (TextUtils.isEmpty(paymentType)||factory==null){
            ChargeLoger.e("unknown payment type ! ! !");
            listener.onResult(THIRD_PARTY_PAY_RESULT_CODE_ERROR,orderInfo,"不支持的支付类型");
            return;
        }

        if (client!=null)
            client.release();

        // The factory is given a handler on the main looper.
        Handler h = new Handler(Looper.getMainLooper());
        client = factory.getInstance(mActivity, h, paymentType, new ThirdPartyBaseClient.IPayResultListener() {
            @Override
            public void onSuccess(String payType, final ChannelPayInfo channelPayInfo) {
                listener.onResult(THIRD_PARTY_PAY_RESULT_CODE_SUCCESS,channelPayInfo,"");
            }

            @Override
            public void onError(String payType, final ChannelPayInfo channelPayInfo, final String errMsg) {
                listener.onResult(THIRD_PARTY_PAY_RESULT_CODE_ERROR,channelPayInfo,errMsg);
            }

            @Override
            public void onCanceled(String payType, final ChannelPayInfo channelPayInfo) {
                listener.onResult(THIRD_PARTY_PAY_RESULT_CODE_CANCEL,channelPayInfo,"");
            }
        });
        // The client is stored before the payment starts, so destroy can release it while the
        // payment is still running.
        client.pay(orderInfo);
    }

    public void destroy() {
        if (client!=null)
            client.release();
    }
}
