package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.meizu.cloud.app.downlad.DownloadTaskDbHelper;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D8, restore: a download that an earlier run saved in the task database comes back when the app
 * starts from the launcher, downloads and ends installed.
 */
@RunWith(RobolectricTestRunner.class)
public class D8_RestoreTasksTest {

    private static final String PKG = "test.standin.starminer";

    @Test
    public void D8_savedTask_isRestoredAtStart() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE).edit().putBoolean("agreement_confirmed", true).commit();
        Context device = DeviceForDownloads.setUp(app);
        StandInDevice.installOnCommit(device, PKG, 12);
        AppStructItem item = new AppStructItem();
        item.id = 101;
        item.name = "Star Miner";
        item.package_name = PKG;
        item.version_code = 12;
        item.version_name = "1.2";
        DownloadWrapper saved = new DownloadWrapper(item, new TaskProperty(1, 1));
        DownloadTaskDbHelper.getInstance(app).addOrUpdate(PKG, DownloadWrapper.toJsonString(saved), saved.getAppId());

        StartHost host = new StartHost();
        try {
            host.launch(StartHost.launcherIntent());
            DownloadWrapper restored = DeviceForDownloads.waitForTask(app, PKG);
            DeviceForDownloads.waitForState(restored, State.InstallState.INSTALL_SUCCESS);
        } finally {
            host.close();
        }
        assertEquals(12, app.getPackageManager().getPackageInfo(PKG, 0).versionCode);
    }
}
