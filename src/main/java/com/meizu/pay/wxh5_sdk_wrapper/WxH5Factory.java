package com.meizu.pay.wxh5_sdk_wrapper;

import android.app.Activity;
import android.os.Handler;

import com.meizu.pay_base_channel.PayChannelManager;
import com.meizu.pay_base_channel.ThirdPartyBaseClient;
import com.meizu.pay_base_channel.ThirdPartyBasePayFactory;

public class WxH5Factory extends ThirdPartyBasePayFactory {
    public static final String PAY_TYPE = "FM_WX_H5";

    public static void init() {
        PayChannelManager.registerFactory(PAY_TYPE, new WxH5Factory());
    }

    @Override
    public ThirdPartyBaseClient getInstance(Activity activity, Handler handler, String payType,
                                            ThirdPartyBaseClient.IPayResultListener listener) {
        return new WxH5PayClient(activity, handler, listener, payType);
    }
}
