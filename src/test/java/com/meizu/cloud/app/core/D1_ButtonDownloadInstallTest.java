package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.flyme.appstore.appmanager.AppService;
import com.meizu.flyme.appstore.appmanager.install.internal.TaskManager;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D1 from the button: a click on a game's install button goes through ViewController and
 * DownloadTaskFactory, fetches the download info from the server stand-in, streams the APK into
 * the device's install session and ends with the package installed and the task INSTALL_SUCCESS.
 */
@RunWith(RobolectricTestRunner.class)
public class D1_ButtonDownloadInstallTest {

    private static final String PKG = "test.standin.starminer";

    @Test
    public void D1_installButton_downloadsAndInstallsTheGame() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(new Intent()));
        Context device = TaskManager.Companion.getInstance(app).getMContext();
        DeviceForDownloads.onWifi(app);
        DeviceForDownloads.onWifi(device);
        NetworkStatusManager.initInstance(device);
        StandInDevice.installOnCommit(device, PKG, 12);
        device.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewController controller = new ViewController(activity, new ViewControllerPageInfo());
        AppStructItem item = new AppStructItem();
        item.id = 101;
        item.name = "Star Miner";
        item.package_name = PKG;
        item.version_code = 12;
        item.version_name = "1.2";
        item.size = 1024;
        controller.performClick(new PerformAction(item));

        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, PKG);
        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_SUCCESS);
        assertTrue(wrapper.getDownloadInfo() != null);
        assertEquals(12, app.getPackageManager().getPackageInfo(PKG, 0).versionCode);
        assertEquals(CompareResult.OPEN, XCenterContext.init(app).compareAppVersion(PKG, 12));
    }
}
