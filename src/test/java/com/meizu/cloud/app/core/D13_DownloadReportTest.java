package com.meizu.cloud.app.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D13: with the agreement accepted, a game the server cannot serve is reported as a failed
 * download, and an installed game as a successful download and a successful install (through the
 * usage statistics stand-in, which logs each event).
 */
@RunWith(RobolectricTestRunner.class)
public class D13_DownloadReportTest {

    private static boolean reported(String event, String pkgOrStatus, String status) {
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("UsageStats")) {
            if (log.msg.contains(" event " + event + " ") && log.msg.contains(pkgOrStatus) && log.msg.contains("status=" + status)) {
                return true;
            }
        }
        return false;
    }

    private static void waitUntil(java.util.concurrent.Callable<Boolean> test) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (!test.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void D13_failedAndSuccessfulDownloadsAreReported() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE).edit().putBoolean("agreement_confirmed", true).commit();
        Context device = DeviceForDownloads.setUp(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewController controller = new ViewController(activity, new ViewControllerPageInfo());

        controller.performClick(new PerformAction(DeviceForDownloads.item(999, "Gone Game", "test.standin.gone", 1)));
        waitUntil(() -> reported("download_status", "test.standin.gone", "0"));
        assertTrue("failed download reported", reported("download_status", "test.standin.gone", "0"));

        String pkg = "test.standin.starminer";
        StandInDevice.installOnCommit(device, pkg, 12);
        controller.performClick(new PerformAction(DeviceForDownloads.item(101, "Star Miner", pkg, 12)));
        DownloadWrapper wrapper = DeviceForDownloads.waitForTask(app, pkg);
        DeviceForDownloads.waitForState(wrapper, State.InstallState.INSTALL_SUCCESS);
        waitUntil(() -> reported("install_status", pkg, "1"));
        assertTrue("successful download reported", reported("download_status", pkg, "1"));
        assertTrue("successful install reported", reported("install_status", pkg, "1"));
    }
}
