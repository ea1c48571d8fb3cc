package com.meizu.open.pay.base.ui;

import android.content.Context;

import com.meizu.pay_base_channel.IPayChannelLoading;

/**
 * Loading view a pay channel shows while it starts.
 */
public class OpenPayChannelLoading extends WaitProgressDialog implements IPayChannelLoading {

    public OpenPayChannelLoading(Context context) {
        super(context);
    }
}
