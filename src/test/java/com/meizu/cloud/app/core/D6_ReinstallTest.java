package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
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

import standin.GameServer;
import standin.StandInDevice;

/**
 * D6, reinstall: the installed game is signed by another key, so the device refuses the update
 * (conflict, -7); a second click on its button asks to reinstall, and once confirmed the game is
 * uninstalled, downloaded again and installed.
 */
@RunWith(RobolectricTestRunner.class)
public class D6_ReinstallTest {

    private static final String PKG = "test.standin.starminer";

    @Test
    public void D6_incompatibleUpdate_isReinstalledAfterConfirming() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Context device = DeviceForDownloads.setUp(app);
        StandInDevice.installSignedByOther(device, PKG, 11);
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

        controller.performClick(new PerformAction(item));
        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, PKG);
        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_FAILURE);
        assertEquals(Installer.INSTALL_FAILED_UPDATE_INCOMPATIBLE, wrapper.getErrorCode());
        // the failure reaches the factory's error list (which the button checks) in a later turn
        // of the main thread, posted by the thread that set the state
        shadowOf(Looper.getMainLooper()).idle();
        long end = System.currentTimeMillis() + 60_000;
        while (!DownloadTaskFactory.getInstance(app).isTaskInError(PKG) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        controller.performClick(new PerformAction(item));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceForDownloads.waitForState(wrapper, State.InstallState.DELETE_START);
        // the device answers an uninstall on a binder thread, not on the main thread
        Thread binder = new Thread(() -> shadowOf(device.getPackageManager()).doPendingUninstallCallbacks());
        binder.start();
        binder.join();

        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_SUCCESS);
        assertEquals(12, app.getPackageManager().getPackageInfo(PKG, 0).versionCode);
    }
}
