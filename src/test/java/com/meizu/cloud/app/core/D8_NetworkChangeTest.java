package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AppStructItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D8, network: when the network drops, the system's connectivity broadcast pauses the running
 * download; when Wi-Fi comes back, it resumes and the game ends installed.
 */
@RunWith(RobolectricTestRunner.class)
public class D8_NetworkChangeTest {

    private static final String PKG = "test.standin.starminer";

    @After
    public void tearDown() {
        GameServer.releaseApks();
    }

    @Test
    public void D8_networkDrop_pausesTheDownload_wifiResumesIt() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Context device = DeviceForDownloads.setUp(app);
        StandInDevice.installOnCommit(device, PKG, 12);
        GameServer.holdApks();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppStructItem item = new AppStructItem();
        item.id = 101;
        item.name = "Star Miner";
        item.package_name = PKG;
        item.version_code = 12;
        item.version_name = "1.2";
        new ViewController(activity, new ViewControllerPageInfo()).performClick(new PerformAction(item));
        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, PKG);
        DeviceForDownloads.waitForState(wrapper, State.DownloadState.TASK_STARTED);

        offline(app);
        offline(device);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DeviceForDownloads.waitForState(wrapper, State.DownloadState.TASK_PAUSED);
        GameServer.releaseApks();

        DeviceForDownloads.onWifi(app);
        DeviceForDownloads.onWifi(device);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_SUCCESS);
        assertEquals(12, app.getPackageManager().getPackageInfo(PKG, 0).versionCode);
    }

    private static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
