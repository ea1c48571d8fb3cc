package com.meizu.compaign.sdkcommon.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mason.meizu.reflect.RClass;
import com.mason.meizu.reflect.RInstance;

public class SimCardUtils {

    private static final String TAG = "SimCardUtils";

    public static String getDefaultIMSI(Context context) {
        return getIMSI(context, getDefaultSlot());
    }

    public static String getDefaultPhoneNumber(Context context) {
        return getPhoneNumber(context, getDefaultSlot());
    }

    /**
     * 0 表示sim1为默认sim卡
     * 1 表示sim2为默认sim卡
     */
    public static int getDefaultSlot() {
        int slot = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            slot = SystemProperties.getInt("persist.radio.simswitch", 0);
        } else {
            slot = SystemProperties.getInt("persist.ril.gprs.setting", 0);
        }

        return slot;
    }

    public static String getIMSI(Context context, int slot) {
        String imsi = null;
        int id = getSlotId(slot);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                RClass rclass = new RClass(SubscriptionManager.class);
                int[] subId = (int[]) rclass.execute("getSubId", new Object[]{int.class, id});
                RInstance r = new RInstance(TelephonyManager.class, context.getSystemService(Context.TELEPHONY_SERVICE));
                imsi = (String) r.execute("getSubscriberId", new Object[]{int.class, subId[0]});
            } else {
                RInstance r = new RInstance("com.meizu.telephony.MzTelephonymanager", context.getSystemService(Context.TELEPHONY_SERVICE));
                imsi = (String) r.execute("getSubscriberId", new Object[]{Context.class, context, int.class, id});
            }
        } catch (Exception e) {
            Log.e(TAG, "getIMSI: " + e);
        }

        return imsi;
    }

    public static String getPhoneNumber(Context context, int slot) {
        String phoneNumber = null;
        int id = getSlotId(slot);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                RClass rclass = new RClass(SubscriptionManager.class);
                int[] subId = (int[]) rclass.execute("getSubId", new Object[]{int.class, id});
                RInstance r = new RInstance(TelephonyManager.class, context.getSystemService(Context.TELEPHONY_SERVICE));
                phoneNumber = (String) r.execute("getLine1NumberForSubscriber", new Object[]{int.class, subId[0]});
            } else {
                RInstance r = new RInstance("com.meizu.telephony.MzTelephonymanager", context.getSystemService(Context.TELEPHONY_SERVICE));
                phoneNumber = (String) r.execute("getLineNumber", new Object[]{Context.class, context, int.class, id});
            }
        } catch (Exception e) {
            Log.e(TAG, "getPhoneNumber: " + e);
        }

        return phoneNumber;
    }

    private static int getSlotId(int slot) {
        int slotId = 0;
        try {
            RClass rclass = new RClass("com.android.internal.telephony.PhoneConstants");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                slotId = (Integer) rclass.getValue("SUB" + (slot + 1));
            } else {
                slotId = (Integer) rclass.getValue("GEMINI_SIM_" + (slot + 1));
            }
        } catch (Exception e) {
            Log.e(TAG, "getSlotId: " + e);
        }

        return slotId;
    }

}
