package com.meizu.flyme.appstore.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.meizu.flyme.appstore.appmanager.install.AppTask;
import com.meizu.flyme.appstore.appmanager.install.DownloadResult;
import com.meizu.flyme.appstore.appmanager.install.SessionState;
import com.meizu.flyme.appstore.appmanager.install.internal.TaskManager;
import com.meizu.flyme.appstore.appmanager.install.internal.dao.Session;
import com.meizu.flyme.appstore.appmanager.install.internal.dao.SessionDao;
import com.meizu.flyme.appstore.appmanager.install.internal.dao.SessionDatabase;
import com.meizu.flyme.appstore.appmanager.util.NetworkStatusManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.List;

import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInDevice;

import io.reactivex.functions.Predicate;

/**
 * D1 at the install service: the app's AppServiceApi asks AppService to install a game from its
 * URL; the APK streams from an HTTP host into a system install session, which Robolectric's
 * package installer (the device) accepts, and the package manager then reports the game. Its task
 * listener (listenAllTasks) hears every session the service holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class D1_DownloadAndInstallTest {

    private static final String PKG = "com.example.d1game";
    private static final byte[] APK = new byte[200 * 1024];

    private HttpServer server;
    private Application app;
    private Context device;

    private String serverSetting;

    @Before
    public void setUp() throws Exception {
        // these tests serve the APK from their own host, not through the app's server setting
        serverSetting = System.getProperty("gamecenter.server");
        System.clearProperty("gamecenter.server");
        for (int i = 0; i < APK.length; i++) {
            APK[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/apk/d1game.apk", exchange -> {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(new Intent()));
        AppServiceApi.attach(app);
        // the install service keeps the context it was first made with, so the device is that one's
        device = TaskManager.Companion.getInstance(app).getMContext();
        onWifi(app);
        onWifi(device);
        NetworkStatusManager.initInstance(device);
        device.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (serverSetting != null) {
            System.setProperty("gamecenter.server", serverSetting);
        }
    }

    @Test
    public void D1_installFromUrl_endsWithPackageInstalled() throws Exception {
        String url = "http://localhost:" + server.getAddress().getPort() + "/apk/d1game.apk";
        // the device installs what a committed session holds and reports success (StandInSession);
        // the app then drops the finished system session, so its end is seen through a callback
        StandInDevice.installOnCommit(device, PKG, 7);
        PackageInstaller installer = device.getPackageManager().getPackageInstaller();
        List<Integer> succeeded = new CopyOnWriteArrayList<>();
        PackageInstaller.SessionCallback callback = new PackageInstaller.SessionCallback() {
            @Override public void onCreated(int sessionId) {}
            @Override public void onBadgingChanged(int sessionId) {}
            @Override public void onActiveChanged(int sessionId, boolean active) {}
            @Override public void onProgressChanged(int sessionId, float progress) {}
            @Override public void onFinished(int sessionId, boolean success) {
                if (success) {
                    succeeded.add(sessionId);
                }
            }
        };
        installer.registerSessionCallback(callback, new Handler(Looper.getMainLooper()));
        List<DownloadResult> results = new CopyOnWriteArrayList<>();
        AppServiceApi.start(new AppTask(PKG, 7, url).setName("D1 Game").checkContentLength((long) APK.length)).subscribe(results::add, Throwable::printStackTrace);

        DownloadResult done = waitFor(results, r -> r.getMState().isTerminated());
        installer.unregisterSessionCallback(callback);
        assertEquals(SessionState.INSTALL_SUCCESS, done.getMState());
        assertEquals(APK.length, done.getTotalSize());
        assertTrue(hasState(results, SessionState.DOWNLOAD_SUCCESS));
        assertTrue(succeeded.contains(done.getId()));
        PackageInfo installed = device.getPackageManager().getPackageInfo(PKG, 0);
        assertNotNull(installed);
        assertEquals(7, installed.versionCode);
    }

    @Test
    public void D1_serverError_endsWithDownloadFail() throws Exception {
        String url = "http://localhost:" + server.getAddress().getPort() + "/apk/missing.apk";
        List<DownloadResult> results = new CopyOnWriteArrayList<>();
        AppServiceApi.start(new AppTask(PKG + ".missing", 1, url)).subscribe(results::add, Throwable::printStackTrace);

        DownloadResult done = waitFor(results, r -> r.getMState().isTerminated());
        assertEquals(SessionState.DOWNLOAD_FAIL, done.getMState());
        assertEquals(404, done.getErrorCode());
        try {
            app.getPackageManager().getPackageInfo(PKG + ".missing", 0);
            throw new AssertionError("not installed");
        } catch (PackageManager.NameNotFoundException expected) {
        }
    }

    @Test
    public void D1_listenAllTasksDeliversEverySession() throws Exception {
        // two tasks in the install service's table (kept off the main thread, as Room asks)
        Thread writer = new Thread(() -> {
            SessionDao dao = SessionDatabase.Companion.getDatabase(device).sessionDao();
            dao.inert(new Session(PKG + ".one", 1, 0));
            dao.inert(new Session(PKG + ".two", 1, 0));
        });
        writer.start();
        writer.join();
        List<DownloadResult> results = new CopyOnWriteArrayList<>();
        TaskManager.Companion.getInstance(app).listenAll().subscribe(results::add, Throwable::printStackTrace);

        waitFor(results, r -> r.getPkg().equals(PKG + ".one"));
        waitFor(results, r -> r.getPkg().equals(PKG + ".two"));
    }

    static boolean hasState(List<DownloadResult> results, SessionState state) {
        for (DownloadResult r : results) {
            if (r.getMState() == state) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the main looper while the service's threads work, until a result matches.
     */
    static DownloadResult waitFor(List<DownloadResult> results, Predicate<DownloadResult> test) throws Exception {
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (DownloadResult r : results) {
                if (test.test(r)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no matching result in " + results);
    }
}
