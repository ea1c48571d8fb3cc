package com.meizu.cloud.app.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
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

/**
 * D8, storage: when the storage the downloads go to is ejected, the system's media broadcast
 * removes the running download, and the device's install session behind it is abandoned.
 */
@RunWith(RobolectricTestRunner.class)
public class D8_StorageEjectTest {

    private static final String PKG = "test.standin.starminer";

    @After
    public void tearDown() {
        GameServer.releaseApks();
    }

    @Test
    public void D8_storageEjected_removesTheRunningDownload() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Context device = DeviceForDownloads.setUp(app);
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
        assertTrue(!device.getPackageManager().getPackageInstaller().getMySessions().isEmpty());

        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///storage/sdcard1")));
        DeviceForDownloads.waitForState(wrapper, State.DownloadState.TASK_REMOVED);
        assertNull(DownloadTaskFactory.getInstance(app).getWrapperByPackageName(PKG));
        long end = System.currentTimeMillis() + 30_000;
        while (!device.getPackageManager().getPackageInstaller().getMySessions().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(device.getPackageManager().getPackageInstaller().getMySessions().isEmpty());
    }
}
