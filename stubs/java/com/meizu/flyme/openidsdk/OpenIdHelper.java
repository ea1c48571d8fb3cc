// Stand-in for the platform's open identifier SDK (com.meizu.flyme.openidsdk.OpenIdHelper): this device has no identifier service, so there is no OAID.
package com.meizu.flyme.openidsdk;

import android.content.Context;

public class OpenIdHelper {
    /** Always null: callers fall back to their own identifier. */
    public static String getOAID(Context context) {
        return null;
    }
}
