package com.meizu.cloud.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * D7: another app's launch broadcast opens an installed game; a game that is not installed opens
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class D7_LaunchReceiverTest {

    private static final String ACTION = "com.meizu.cloud.appcommon.intent.LAUNCH_APP";

    @Test
    public void D7_launchBroadcast_opensInstalledGame() {
        Application app = RuntimeEnvironment.getApplication();
        String pkg = "test.standin.starminer";
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 12;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);

        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("package_name", pkg));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(main, started.getComponent());

        app.sendBroadcast(new Intent(ACTION).setPackage(app.getPackageName()).putExtra("package_name", "test.not.installed"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
