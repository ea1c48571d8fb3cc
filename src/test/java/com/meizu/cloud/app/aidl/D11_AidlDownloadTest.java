package com.meizu.cloud.app.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.meizu.cloud.app.aidl.binderpool.BinderPoolService;
import com.meizu.cloud.appcommon.IBinderPool;
import com.meizu.cloud.appcommon.download.IDownload;
import com.meizu.cloud.appcommon.download.IDownloadCallback;
import com.meizu.flyme.appstore.appmanager.AppService;
import com.meizu.flyme.appstore.appmanager.install.internal.TaskManager;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;
import com.ruiwei.rv.gamecenter.OtherAppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.GameServer;
import standin.StandInDevice;

/**
 * D11: another app binds the binder pool by its action, asks for the download binder and starts two
 * games by their ids; its callbacks hear each downloaded and both games end installed.
 */
@RunWith(RobolectricTestRunner.class)
public class D11_AidlDownloadTest {

    private static final String COMET = "test.standin.cometpost";
    private static final String MAZE = "test.standin.lanternmaze";

    @Test
    public void D11_otherAppStartsDownloadsByGameId() throws Exception {
        GameServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(new Intent()));
        Context device = TaskManager.Companion.getInstance(app).getMContext();
        for (Context c : new Context[]{app, device}) {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        }
        NetworkStatusManager.initInstance(device);
        StandInDevice.installOnCommit(device, COMET, 4);
        StandInDevice.installOnCommit(device, MAZE, 9);
        device.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        // the other app binds the pool by its action, as the system hands it over
        IDownload download = OtherAppDriver.bindDownload();
        assertEquals(0, download.checkGameStatus("120").getStatus());

        final List<Integer> comet = new CopyOnWriteArrayList<>();
        final List<Integer> maze = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();
        download.registerDownloadCallback("120", true, callback(comet, errors));
        download.registerDownloadCallback("121", true, callback(maze, errors));

        long end = System.currentTimeMillis() + 60_000;
        while (!(comet.contains(6) && maze.contains(6) && installed(app, COMET) && installed(app, MAZE))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(errors.toString(), errors.isEmpty());
        // the other app hears each game downloaded (6)
        assertTrue(comet.toString(), comet.contains(6));
        assertTrue(maze.toString(), maze.contains(6));
        assertEquals(4, app.getPackageManager().getPackageInfo(COMET, 0).versionCode);
        assertEquals(9, app.getPackageManager().getPackageInfo(MAZE, 0).versionCode);
    }

    private static boolean installed(Context context, String pkg) {
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static IDownloadCallback callback(final List<Integer> statuses, final List<String> errors) {
        return new IDownloadCallback.Stub() {
            @Override
            public void onProgress(int progress, String progressMsg, String speed, long remainMillis) {
            }

            @Override
            public void onStatusChanged(int status) {
                statuses.add(status);
            }

            @Override
            public void onError(String errorMsg) {
                errors.add(errorMsg);
            }
        };
    }

    @Test
    public void unknownGame_callbackHearsAnError() throws Exception {
        GameServer.start();
        IBinderPool pool = IBinderPool.Stub.asInterface(
                Robolectric.setupService(BinderPoolService.class).onBind(new Intent()));
        IDownload download = IDownload.Stub.asInterface(pool.queryBinder(1));
        final List<String> errors = new CopyOnWriteArrayList<>();
        download.registerDownloadCallback("999", true, new IDownloadCallback.Stub() {
            @Override
            public void onProgress(int progress, String progressMsg, String speed, long remainMillis) {
            }

            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onError(String errorMsg) {
                errors.add(errorMsg);
            }
        });
        long end = System.currentTimeMillis() + 20_000;
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList(app.getString(com.ruiwei.rv.gamecenter.R.string.failed_to_get_game_info)), errors);
        assertEquals(0, download.checkGameStatus("999").getStatus());
    }

    @Test
    public void poolStopsAfterAClientAskedForTheDownloadBinder() throws Exception {
        GameServer.start();
        ServiceController<BinderPoolService> service = Robolectric.buildService(BinderPoolService.class).create();
        IBinderPool pool = IBinderPool.Stub.asInterface(service.get().onBind(new Intent()));
        IDownload download = IDownload.Stub.asInterface(pool.queryBinder(1));
        assertEquals(0, download.checkGameStatus("120").getStatus());
        // the other app unbinds and the system destroys the pool's service
        service.destroy();
    }
}
