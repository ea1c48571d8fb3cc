package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.meizu.cloud.app.request.structitem.HistoryVersions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D4: with version 12 installed, a click on the history version 11 asks to confirm the downgrade;
 * once confirmed, version 11 is downloaded by its version id, version 12 is uninstalled and the
 * downloaded version 11 ends installed.
 */
@RunWith(RobolectricTestRunner.class)
public class D4_HistoryVersionTest {

    private static final String PKG = "test.standin.starminer";

    @Test
    public void D4_olderVersion_isInstalledAfterConfirming() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Context device = DeviceForDownloads.setUp(app);
        StandInDevice.install(device, PKG, 12);
        // the app's pages use AppCompat themes, which its dialogs need
        org.robolectric.android.controller.ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class);
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        FragmentActivity activity = page.setup().get();
        ViewControllerPageInfo pageInfo = new ViewControllerPageInfo();
        ViewController controller = new ViewController(activity, pageInfo);

        AppStructItem item = new AppStructItem();
        item.id = 101;
        item.name = "Star Miner";
        item.package_name = PKG;
        item.version_code = 12;
        item.version_name = "1.2";
        HistoryVersions.VersionItem version = new HistoryVersions.VersionItem();
        version.version_id = 1011;
        version.version_code = 11;
        version.version_name = "1.1";
        controller.performClick(new PerformAction(item, version));
        shadowOf(Looper.getMainLooper()).idle();

        // nothing starts before the downgrade is confirmed
        assertNull(DownloadTaskFactory.getInstance(app).getWrapperByPackageName(PKG));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, PKG);
        // the newer version goes first: the device removes it when asked
        DeviceForDownloads.waitForState(wrapper, State.InstallState.DELETE_START);
        StandInDevice.installOnCommit(device, PKG, 11);
        shadowOf(device.getPackageManager()).doPendingUninstallCallbacks();
        // then the downloaded version 11 goes to the installer and ends installed
        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_SUCCESS);
        assertEquals(11, wrapper.getDownloadInfo().version_code);
        assertEquals(11, wrapper.getHistoryVersionCode());
        assertEquals(11, app.getPackageManager().getPackageInfo(PKG, 0).versionCode);
        assertEquals(CompareResult.OPEN, XCenterContext.init(app).compareAppVersion(PKG, 11));
    }
}
