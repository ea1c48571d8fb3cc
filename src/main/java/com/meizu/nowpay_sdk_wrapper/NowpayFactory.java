package com.meizu.nowpay_sdk_wrapper;

import android.app.Activity;
import android.os.Handler;

import com.meizu.pay_base_channel.PayChannelManager;
import com.meizu.pay_base_channel.ThirdPartyBaseClient;
import com.meizu.pay_base_channel.ThirdPartyBasePayFactory;

public class NowpayFactory extends ThirdPartyBasePayFactory {
    public static final String PAY_TYPE = "NOWPAY";

    public static void init() {
        PayChannelManager.registerFactory(PAY_TYPE, new NowpayFactory());
    }

    @Override
    public ThirdPartyBaseClient getInstance(Activity activity, Handler handler, String payType,
                                            ThirdPartyBaseClient.IPayResultListener listener) {
        return new NowpayWxClient(activity, handler, listener, payType);
    }
}
