package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.meizu.cloud.app.request.model.GameEntryInfo;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.GameServer;

/**
 * D9: the update check sends the installed games to the server stand-in, stores what it answers
 * and lists a game for update while the installed version is older than the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class D9_UpdateCheckTest {

    private static final String PKG = "test.standin.starminer";

    private Application app;

    @Before
    public void setUp() {
        GameServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    private void install(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private ServerUpdateAppInfo find(List<ServerUpdateAppInfo<GameEntryInfo>> updates) {
        for (ServerUpdateAppInfo info : updates) {
            if (PKG.equals(info.package_name)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void D9_olderInstalledGame_isListedUntilUpdated() {
        install(11);
        AtomicInteger finished = new AtomicInteger();
        UpdateChecker.createInstance(app).checkAppsUpdateInfo(new UpdateProperty().setIsBatch(true),
                finished::incrementAndGet);
        assertEquals(1, finished.get());

        UpdateCheckerDbHelper db = UpdateCheckerDbHelper.getInstance(app);
        ServerUpdateAppInfo update = find(db.getAllowUpdateInfo(app));
        assertTrue(update != null);
        assertEquals(12, update.version_code);
        assertTrue(db.getExistUpdateInfo(app, PKG) != null);

        install(12);
        assertEquals(null, find(db.getAllowUpdateInfo(app)));
    }
}
