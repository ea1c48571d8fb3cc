package com.meizu.flyme.quickcardsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.meizu.flyme.quickcardsdk.QuickCardManager;

public class PhoneUtil {
    private static String sPhoneNumber = "";

    /**
     * reads the phone number once at init; "" when the app may not read it
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void loadSimInfo() {
        try {
            TelephonyManager tm = (TelephonyManager) QuickCardManager.getInstance().getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            sPhoneNumber = number == null ? "" : number;
        } catch (Exception e) {
            sPhoneNumber = "";
        }
    }

    public static String getPhoneNumber() {
        return sPhoneNumber;
    }

    public static void performHaptic(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * true on a Unisoc (Spreadtrum) chip
     */
    public static boolean isUnisoc(Context context) {
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
        return hardware.startsWith("ums") || hardware.startsWith("sp") || hardware.contains("unisoc");
    }
}
