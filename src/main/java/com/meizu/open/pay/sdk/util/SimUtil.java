package com.meizu.open.pay.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SimUtil {

    /**
     * @return the SIM operator code (MCC+MNC), "" without a SIM
     */
    public static String getSimOpCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm.getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }
}
