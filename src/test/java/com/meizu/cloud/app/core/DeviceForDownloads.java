package com.meizu.cloud.app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.flyme.appstore.appmanager.AppService;
import com.meizu.flyme.appstore.appmanager.install.internal.TaskManager;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The device side of the download tests: the install service bound as the app binds it, Wi-Fi
 * up, and waits on the tasks the app's factory holds.
 */
final class DeviceForDownloads {

    private DeviceForDownloads() {
    }

    /** Binds AppService, puts both contexts on Wi-Fi; returns the context the installer uses. */
    static Context setUp(Application app) {
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(new Intent()));
        Context device = TaskManager.Companion.getInstance(app).getMContext();
        onWifi(app);
        onWifi(device);
        NetworkStatusManager.initInstance(device);
        device.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /** A game as a list row hands it to the button. */
    static AppStructItem item(int id, String name, String pkg, int versionCode) {
        AppStructItem item = new AppStructItem();
        item.id = id;
        item.name = name;
        item.package_name = pkg;
        item.version_code = versionCode;
        item.version_name = String.valueOf(versionCode);
        return item;
    }

    static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static DownloadWrapper waitForTask(Context context, String pkg) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            DownloadWrapper wrapper = DownloadTaskFactory.getInstance(context).getWrapperByPackageName(pkg);
            if (wrapper != null) {
                return wrapper;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no task for " + pkg);
    }

    /** A finished task leaves the factory's list, so the held wrapper is watched. */
    static void waitForState(DownloadWrapper wrapper, State.StateEnum state) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (wrapper.getCurrentState() != state && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(state, wrapper.getCurrentState());
    }
}
