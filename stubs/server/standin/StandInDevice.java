// Stands in for the device finishing an install: Robolectric's package installer reports a committed session as succeeded but adds no package.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.Looper;

/**
 * Adds the given package to the device's package manager once the next install session finishes
 * with success, as the platform installer does with the APK it was given.
 */
public final class StandInDevice {

    private StandInDevice() {
    }

    public static void installOnCommit(final Context context, final String pkg, final int versionCode) {
        final PackageInstaller installer = context.getPackageManager().getPackageInstaller();
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {
            }

            @Override
            public void onBadgingChanged(int sessionId) {
            }

            @Override
            public void onActiveChanged(int sessionId, boolean active) {
            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {
            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                if (!success) {
                    return;
                }
                installer.unregisterSessionCallback(this);
                install(context, pkg, versionCode);
            }
        }, new Handler(Looper.getMainLooper()));
    }

    public static void install(Context context, String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = String.valueOf(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
    }
}
