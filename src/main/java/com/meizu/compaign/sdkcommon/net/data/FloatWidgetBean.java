package com.meizu.compaign.sdkcommon.net.data;

import androidx.annotation.Keep;

@Keep
public class FloatWidgetBean {
}
