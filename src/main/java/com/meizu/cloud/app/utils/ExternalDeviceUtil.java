/*
 * Lists the device's storage volumes and reads a display label for one of them, both through
 * reflection (ReflectUtils and the joor Reflect helper). getVolumeList chooses the lookup form by
 * API level and never returns null, so callers can loop over the result directly.
 * getStorageVolumeDescription takes one element of that array and tries the Context-taking
 * getDescription before the no-argument one.
 */
package com.meizu.cloud.app.utils;

import android.content.Context;
import android.os.Build;
import android.os.Parcelable;

import com.meizu.open.pay.sdk.joor.Reflect;

import java.lang.reflect.Method;

public class ExternalDeviceUtil {

    public static final String ACTION_MEDIA_EJECT = "android.intent.action.MEDIA_EJECT";
    public static final String ACTION_SD_INSERTED = "android.intent.action.SD_INSERTED";

    /**
     * From Android 6.0 (API 23, M) the lookup is given the app's uid and package name; earlier
     * releases use the no-argument form.
     */
    public static Object[] getVolumeList(Context context) {
        Parcelable[] plist;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            plist = ReflectUtils.getVolumeList(context.getApplicationInfo().uid,
                    context.getPackageName());
        } else {
            plist = ReflectUtils.getVolumeList();
        }
        // Null and empty results both become a fresh zero-length array; otherwise the Parcelable
        // array itself is returned, typed as Object[].
        if (plist == null || plist.length == 0) {
            return new Object[0];
        }
        return plist;
    }

    public static String getStorageVolumeDescription(Context context, Object storageVolume) {
        try {
            Method description = null;
            try {
                // A missing getDescription(Context) is caught here instead of in the outer catch,
                // so the no-argument getDescription still gets a try.
                description = storageVolume.getClass().getMethod("getDescription",
                        new Class[]{Context.class});
            } catch (NoSuchMethodException e) {
                description = null;
            }
            if (description == null) {
                Method noArgDescription = storageVolume.getClass().getMethod("getDescription", new Class[]{});
                return (String) noArgDescription.invoke(storageVolume);
            }
            return (String) description.invoke(storageVolume, context);
        } catch (Throwable th) {
            // Any other reflection failure falls back to
            // the volume's getPath result as the description.
            return (String) Reflect.on(storageVolume).call("getPath").get();
        }

    }
}
