package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.GameEntryInfo;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D3: a game installed at an older version than the server's is listed for update; a click on
 * its update downloads and installs the server's version. (Update all: D3_UpdateAllTest; each
 * runs in a fresh app, as the app's singletons keep their first context.)
 */
@RunWith(RobolectricTestRunner.class)
public class D3_UpdateGameTest {

    private static final String MINER = "test.standin.starminer";

    private Application app;
    private Context device;
    private ViewController controller;

    @Before
    public void setUp() {
        GameServer.start();
        app = RuntimeEnvironment.getApplication();
        device = DeviceForDownloads.setUp(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        controller = new ViewController(activity, new ViewControllerPageInfo());
    }

    private ServerUpdateAppInfo update(String pkg) {
        List<ServerUpdateAppInfo<GameEntryInfo>> updates = UpdateCheckerDbHelper.getInstance(app).getAllowUpdateInfo(app);
        for (ServerUpdateAppInfo info : updates) {
            if (pkg.equals(info.package_name)) {
                return info;
            }
        }
        return null;
    }

    private void checkUpdates() {
        UpdateChecker.createInstance(app).checkAppsUpdateInfo(new UpdateProperty().setIsBatch(true), null);
    }

    @Test
    public void D3_updateOne_installsTheServerVersion() throws Exception {
        StandInDevice.install(device, MINER, 11);
        checkUpdates();
        ServerUpdateAppInfo update = update(MINER);
        assertNotNull(update);

        StandInDevice.installOnCommit(device, MINER, 12);
        controller.performClick(new PerformAction(update));
        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, MINER);
        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_SUCCESS);

        assertEquals(12, app.getPackageManager().getPackageInfo(MINER, 0).versionCode);
        assertNull(update(MINER));
    }
}
