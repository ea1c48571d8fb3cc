package com.meizu.gslb2;

import android.content.Context;

public interface IPermissionChecker {
    boolean isGranted(Context context, String permission);
}
