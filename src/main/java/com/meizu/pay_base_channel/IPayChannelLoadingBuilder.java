package com.meizu.pay_base_channel;

import android.content.Context;

public interface IPayChannelLoadingBuilder {
    IPayChannelLoading instancePayChannelLoading(Context context);
}
