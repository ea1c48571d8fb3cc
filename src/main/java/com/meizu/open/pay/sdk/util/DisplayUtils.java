package com.meizu.open.pay.sdk.util;

import android.content.Context;

public class DisplayUtils {

    public static int dipToPixel(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
