package com.meizu.open.pay.sdk.charge;

import android.text.TextUtils;

import com.meizu.pay_base_channel.PayChannelManager;

/**
 * The pay types this app can take, as the pay page asks for them.
 */
public class ChargeType {

    /**
     * @return the registered channel types joined with ","
     */
    public static String getTypes() {
        return TextUtils.join(",", PayChannelManager.getCurChannels());
    }
}
