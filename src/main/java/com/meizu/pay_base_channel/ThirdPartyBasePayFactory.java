package com.meizu.pay_base_channel;

import android.app.Activity;
import android.os.Handler;

/**
 * Makes the client of one pay channel; registered in {@link PayChannelManager} by payment type.
 */
public abstract class ThirdPartyBasePayFactory {

    public abstract ThirdPartyBaseClient getInstance(Activity activity, Handler handler, String payType,
                                                     ThirdPartyBaseClient.IPayResultListener listener);
}
