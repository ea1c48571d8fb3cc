package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.GameServer;

/**
 * D1 from the button: a click on a game's install button goes through ViewController and
 * DownloadTaskFactory, fetches the download info from the server stand-in, streams the APK into
 * the device's install session and ends with the package installed and the task INSTALL_SUCCESS.
 */
@RunWith(RobolectricTestRunner.class)
public class D1_ButtonDownloadInstallTest {

    private static final String PKG = "test.standin.starminer";

    static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static DownloadWrapper waitForState(Context context, String pkg, State.StateEnum state) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        DownloadWrapper wrapper = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            wrapper = DownloadTaskFactory.getInstance(context).getWrapperByPackageName(pkg);
            if (wrapper != null && wrapper.getCurrentState() == state) {
                return wrapper;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("state " + (wrapper == null ? null : wrapper.getCurrentState()) + " instead of " + state);
    }

    @Test
    public void D1_installButton_downloadsAndInstallsTheGame() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(new Intent()));
        Context device = TaskManager.Companion.getInstance(app).getMContext();
        onWifi(app);
        onWifi(device);
        NetworkStatusManager.initInstance(device);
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

        DownloadWrapper wrapper = waitForState(app, PKG, State.InstallState.INSTALL_START);
        assertTrue(wrapper.getDownloadInfo() != null);

        // the device installs what the session holds
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = 12;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        shadowOf(device.getPackageManager()).installPackage(info);
        shadowOf(device.getPackageManager().getPackageInstaller()).setSessionSucceeds(wrapper.getDownloadResult().getId());

        // a finished task leaves the factory's list; the wrapper the button held ends installed
        long end = System.currentTimeMillis() + 60_000;
        while (wrapper.getCurrentState() != State.InstallState.INSTALL_SUCCESS && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(State.InstallState.INSTALL_SUCCESS, wrapper.getCurrentState());
        assertEquals(12, app.getPackageManager().getPackageInfo(PKG, 0).versionCode);
        assertEquals(CompareResult.OPEN, XCenterContext.init(app).compareAppVersion(PKG, 12));
    }
}
