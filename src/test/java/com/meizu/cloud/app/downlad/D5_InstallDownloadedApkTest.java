package com.meizu.cloud.app.downlad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * D5: a game's APK already on disk is handed to the system installer when its button is tapped
 * off Wi-Fi (no traffic needed): an ACTION_VIEW of the APK type on a content URI of the app's file
 * provider for the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class D5_InstallDownloadedApkTest {

    private static final String PKG = "test.standin.starminer";
    /** The factory outlives a test, so the second test takes another game. */
    private static final String OTHER_PKG = "test.standin.skyracer";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        onMobile(app);
        // the download folder is set up off the main thread when the factory starts
        DownloadTaskFactory.getInstance(app);
        long end = System.currentTimeMillis() + 10_000;
        while (!AppDownloadHelper.getAppDownladPath(PKG, 12).startsWith("/") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        for (String pkg : new String[]{PKG, OTHER_PKG}) {
            File apk = new File(AppDownloadHelper.getAppDownladPath(pkg, 12));
            apk.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(apk)) {
                out.write("PK stand-in apk".getBytes("UTF-8"));
            }
        }
    }

    private static void onMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static PerformAction game(int id, String pkg) {
        AppStructItem item = new AppStructItem();
        item.id = id;
        item.name = pkg;
        item.package_name = pkg;
        item.version_code = 12;
        item.version_name = "12";
        return new PerformAction(item);
    }

    /** The installer intent among those the activity started, or null. */
    private static Intent installerStartedBy(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    private void assertInstallerIntent(Intent install, String pkg) {
        assertNotNull("system installer started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = install.getData();
        assertEquals(app.getPackageName() + ".generic.provider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/Download/" + pkg + "_12.apk"));
    }

    @Test
    public void D5_downloadedApk_buttonHandsItToTheSystemInstaller() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        onMobile(activity);
        new ViewController(activity, new ViewControllerPageInfo()).performClick(game(101, PKG));
        shadowOf(Looper.getMainLooper()).idle();

        assertInstallerIntent(installerStartedBy(activity), PKG);
        // the task waits downloaded for the installer's answer
        assertEquals(State.DownloadState.TASK_COMPLETED,
                DownloadTaskFactory.getInstance(app).getWrapperByPackageName(PKG).getCurrentState());
    }

    @Test
    public void contextController_queuesTheInstallForTheMainActivity() throws Exception {
        Activity main = new StartHost().launch(StartHost.launcherIntent());
        onMobile(main);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened is not looked at here
        }
        // a controller made on a context, as the download service for other apps makes it
        new ViewController(app, new ViewControllerPageInfo()).performClick(game(102, OTHER_PKG));
        shadowOf(Looper.getMainLooper()).idle();

        assertInstallerIntent(installerStartedBy(main), OTHER_PKG);
    }
}
