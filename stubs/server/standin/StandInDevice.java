// Stands in for the device finishing an install: Robolectric's package installer reports a committed session as succeeded but adds no package (StandInSession calls it at commit).
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Adds the given packages to the device's package manager when the next install session is
 * committed, before the session's result goes out, as the platform installer does with the APK it
 * was given. An installed package signed by another key refuses that update with the platform's
 * conflict status.
 */
public final class StandInDevice {

    private static Context sContext;
    private static final Map<String, Integer> sPending = new LinkedHashMap<>();

    private StandInDevice() {
    }

    public static synchronized void installOnCommit(Context context, String pkg, int versionCode) {
        sContext = context;
        sPending.put(pkg, versionCode);
    }

    /** Installs a package signed by another key than the stand-in's APKs (which carry none). */
    public static void installSignedByOther(Context context, String pkg, int versionCode) {
        install(context, pkg, versionCode, new Signature[]{new Signature("0a0b")});
    }

    /** StandInSession's commit: false when the device refuses the install. */
    static synchronized boolean onCommit(IntentSender statusReceiver) {
        for (String pkg : sPending.keySet()) {
            PackageInfo installed = find(sContext, pkg);
            if (installed != null && installed.signatures != null && installed.signatures.length > 0) {
                try {
                    statusReceiver.sendIntent(sContext, 0, new Intent()
                            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT), null, null);
                } catch (IntentSender.SendIntentException e) {
                    throw new IllegalStateException(e);
                }
                return false;
            }
        }
        for (Map.Entry<String, Integer> e : sPending.entrySet()) {
            install(sContext, e.getKey(), e.getValue());
        }
        sPending.clear();
        return true;
    }

    private static PackageInfo find(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void install(Context context, String pkg, int versionCode) {
        install(context, pkg, versionCode, null);
    }

    private static void install(Context context, String pkg, int versionCode, Signature[] signatures) {
        PackageInfo info = new PackageInfo();
        info.signatures = signatures;
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Robolectric keeps reporting a package it once deleted as not installed
        shadowOf(context.getPackageManager()).getDeletedPackages().remove(pkg);
    }
}
