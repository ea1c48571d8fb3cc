package com.meizu.flyme.quickcardsdk.utils;

import java.util.Map;

/**
 * Device ids of the card requests. The encrypted device info needs the server's public key,
 * which the app does not hold, so that header stays empty.
 */
public class RsaUtil {

    public static String getEncryptedDeviceInfo() {
        return "";
    }

    public static void fillDefaultIds(Map<String, Object> params) {
        params.put("imei", "");
        params.put("sn", "");
        params.put("oaid", "");
    }
}
