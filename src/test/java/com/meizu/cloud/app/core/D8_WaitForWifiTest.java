package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AppStructItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D8, mobile data: a game asked for on mobile data with "download over Wi-Fi" waits and opens no
 * install session; when Wi-Fi comes, the system's connectivity broadcast starts it and the game
 * ends installed.
 */
@RunWith(RobolectricTestRunner.class)
public class D8_WaitForWifiTest {

    private static final String PKG = "test.standin.starminer";

    @Test
    public void D8_onMobileData_downloadWaitsForWifi() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Context device = DeviceForDownloads.setUp(app);
        onMobile(app);
        onMobile(device);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        StandInDevice.installOnCommit(device, PKG, 12);
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class);
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        ViewController controller = new ViewController(page.setup().get(), new ViewControllerPageInfo());
        AppStructItem item = new AppStructItem();
        item.id = 101;
        item.name = "Star Miner";
        item.package_name = PKG;
        item.version_code = 12;
        item.version_name = "1.2";
        item.size = 1024;

        controller.performClick(new PerformAction(item));
        shadowOf(Looper.getMainLooper()).idle();
        // the cellular warning: its second choice downloads over Wi-Fi
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 1, 1);
        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, PKG);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(device.getPackageManager().getPackageInstaller().getMySessions().isEmpty());

        DeviceForDownloads.onWifi(app);
        DeviceForDownloads.onWifi(device);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_SUCCESS);
        assertEquals(12, app.getPackageManager().getPackageInfo(PKG, 0).versionCode);
    }

    private static void onMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }
}
