package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
 * D3, all at once: two games installed at older versions are listed for update; "update all"
 * downloads and installs both server versions.
 */
@RunWith(RobolectricTestRunner.class)
public class D3_UpdateAllTest {

    private static final String MINER = "test.standin.starminer";
    private static final String RACER = "test.standin.paperracer";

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
    public void D3_updateAll_installsEveryListedUpdate() throws Exception {
        StandInDevice.install(device, MINER, 11);
        StandInDevice.install(device, RACER, 29);
        checkUpdates();
        ServerUpdateAppInfo miner = update(MINER);
        ServerUpdateAppInfo racer = update(RACER);
        assertNotNull(miner);
        assertNotNull(racer);

        StandInDevice.installOnCommit(device, MINER, 12);
        StandInDevice.installOnCommit(device, RACER, 30);
        controller.performClick(new PerformAction(miner, racer));
        DownloadWrapper minerTask = DeviceForDownloads.waitForTask(app, MINER);
        DownloadWrapper racerTask = DeviceForDownloads.waitForTask(app, RACER);
        DeviceForDownloads.waitForState(minerTask, State.InstallState.INSTALL_SUCCESS);
        DeviceForDownloads.waitForState(racerTask, State.InstallState.INSTALL_SUCCESS);

        assertEquals(12, app.getPackageManager().getPackageInfo(MINER, 0).versionCode);
        assertEquals(30, app.getPackageManager().getPackageInfo(RACER, 0).versionCode);
    }
}
