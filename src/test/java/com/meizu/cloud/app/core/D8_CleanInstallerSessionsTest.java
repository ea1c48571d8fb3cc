package com.meizu.cloud.app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * D8, clean-up: an install session the device still holds from an earlier run, with no task of
 * the app's behind it, is abandoned once the install service starts.
 */
@RunWith(RobolectricTestRunner.class)
public class D8_CleanInstallerSessionsTest {

    @Test
    public void D8_orphanInstallerSession_isAbandonedAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        int orphan = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        assertNotNull(installer.getSessionInfo(orphan));

        DeviceForDownloads.setUp(app);

        long end = System.currentTimeMillis() + 30_000;
        while (installer.getSessionInfo(orphan) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(installer.getSessionInfo(orphan));
    }
}
