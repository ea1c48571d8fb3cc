package com.meizu.cloud.app.downlad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.XCenterContext;
import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D6, uninstall: the factory asks the device to remove an installed game; once the device has
 * removed it, the app no longer counts it as installed and its button offers the install again.
 */
@RunWith(RobolectricTestRunner.class)
public class D6_UninstallTest {

    private static final String PKG = "test.standin.starminer";

    @Test
    public void D6_uninstall_removesTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInDevice.install(app, PKG, 12);
        XCenterContext.init(app).refreshThinApp(app.getPackageManager().getPackageInfo(PKG, 0), app.getPackageName());
        assertEquals(CompareResult.OPEN, XCenterContext.init(app).compareAppVersion(PKG, 12));

        DownloadTaskFactory.getInstance(app).uninstallApp(PKG);
        shadowOf(app.getPackageManager()).doPendingUninstallCallbacks();
        shadowOf(Looper.getMainLooper()).idle();

        try {
            app.getPackageManager().getPackageInfo(PKG, 0);
            throw new AssertionError("still installed");
        } catch (PackageManager.NameNotFoundException expected) {
        }
        assertEquals(CompareResult.NOT_INSTALL, XCenterContext.init(app).compareAppVersion(PKG, 12));
    }

    /** Removed by the system, outside the app: the pages showing it hear of it (AppStateChangeEvent). */
    @Test
    public void D6_removedOutsideTheApp_isAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInDevice.install(app, PKG, 12);
        DownloadTaskFactory.getInstance(app);
        java.util.List<String> heard = new java.util.ArrayList<>();
        io.reactivex.disposables.Disposable d = com.meizu.flyme.rx.Bus.get()
                .on(com.meizu.cloud.app.event.AppStateChangeEvent.class).subscribe(e -> heard.add(e.packageName));

        shadowOf(app.getPackageManager()).removePackage(PKG);
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_PACKAGE_REMOVED,
                android.net.Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        d.dispose();

        assertEquals(java.util.Collections.singletonList(PKG), heard);
        assertEquals(false, XCenterContext.init(app).getThinAppInfo().containsKey(PKG));
    }

    /** Removed outside the app while the feed shows it: its feed row offers the install again. */
    @Test
    public void D6_removedOutsideTheApp_feedRowReadsInstall() throws Exception {
        // the app's start makes the factory, whose receiver hears the removal (not an earlier test's)
        DownloadTaskFactory.clear();
        GameServer.start();
        StartHost.prepareDevice();
        StartHost.devicePackages("install", PKG + ":12");
        StartHost host = new StartHost();
        try {
            host.launch(StartHost.launcherIntent());
            host.run(1500);
            StartHost.tap("Agree");
            host.run(5000);
            StartHost.tap(StartHost.app().getString(R.string.start_skip));
            host.run(3000);
            assertEquals("Open", buttonOf("Star Miner"));
            StartHost.removePackage(PKG);
            host.run(2000);
            assertEquals("Install", buttonOf("Star Miner"));
        } finally {
            host.close();
        }
    }

    /** The text shown just before the game's name: its feed row's button. */
    private static String buttonOf(String name) {
        java.util.List<String> texts = StartHost.texts();
        return texts.indexOf(name) > 0 ? texts.get(texts.indexOf(name) - 1) : String.valueOf(texts);
    }
}
