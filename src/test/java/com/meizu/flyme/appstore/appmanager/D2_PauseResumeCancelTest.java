package com.meizu.flyme.appstore.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.meizu.flyme.appstore.appmanager.install.AppTask;
import com.meizu.flyme.appstore.appmanager.install.DownloadResult;
import com.meizu.flyme.appstore.appmanager.install.SessionState;
import com.meizu.flyme.appstore.appmanager.install.internal.TaskManager;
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

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * D2 at the install service: a download that is paused keeps what it has, resumes from there with
 * a range request and goes on to the install; a cancelled one ends CANCELED with its system session abandoned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class D2_PauseResumeCancelTest {

    private static final byte[] APK = new byte[512 * 1024];

    private HttpServer server;
    private Application app;
    private Context device;
    private final List<String> ranges = new CopyOnWriteArrayList<>();

    private String serverSetting;

    @Before
    public void setUp() throws Exception {
        // these tests serve the APK from their own host, not through the app's server setting
        serverSetting = System.getProperty("gamecenter.server");
        System.clearProperty("gamecenter.server");
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // a slow host: 16 KiB every 50 ms, from the requested offset on
        server.createContext("/apk/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            int offset = range == null ? 0 : Integer.parseInt(range.replace("bytes=", "").split("-")[0]);
            exchange.sendResponseHeaders(offset == 0 ? 200 : 206, APK.length - offset);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int pos = offset; pos < APK.length; pos += 16 * 1024) {
                    out.write(APK, pos, Math.min(16 * 1024, APK.length - pos));
                    out.flush();
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        AppService service = Robolectric.setupService(AppService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                service.onBind(new Intent()));
        AppServiceApi.attach(app);
        device = TaskManager.Companion.getInstance(app).getMContext();
        D1_DownloadAndInstallTest.onWifi(app);
        D1_DownloadAndInstallTest.onWifi(device);
        NetworkStatusManager.initInstance(device);
        device.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
        if (serverSetting != null) {
            System.setProperty("gamecenter.server", serverSetting);
        }
    }

    private String url(String name) {
        return "http://localhost:" + server.getAddress().getPort() + "/apk/" + name;
    }

    @Test
    public void D2_pauseThenResume_continuesFromOffsetToInstall() throws Exception {
        String pkg = "com.example.d2game";
        AppTask task = new AppTask(pkg, 2, url("d2game.apk")).checkContentLength((long) APK.length);
        List<DownloadResult> results = new CopyOnWriteArrayList<>();
        AppServiceApi.start(task).subscribe(results::add, Throwable::printStackTrace);
        D1_DownloadAndInstallTest.waitFor(results, r -> r.getMState() == SessionState.DOWNLOADING && r.getDownloadedSize() > 0);

        List<DownloadResult> paused = new CopyOnWriteArrayList<>();
        AppServiceApi.pause(task).subscribe(paused::add, Throwable::printStackTrace);
        DownloadResult pause = D1_DownloadAndInstallTest.waitFor(paused, r -> true);
        assertEquals(SessionState.PAUSED, pause.getMState());
        long kept = pause.getDownloadedSize();
        assertTrue(kept > 0 && kept < APK.length);

        List<DownloadResult> resumed = new CopyOnWriteArrayList<>();
        AppServiceApi.start(task).subscribe(resumed::add, Throwable::printStackTrace);
        DownloadResult installing = D1_DownloadAndInstallTest.waitFor(resumed, r -> r.getMState() == SessionState.INSTALL_START);
        String range = ranges.get(ranges.size() - 1);
        long from = Long.parseLong(range.replace("bytes=", "").split("-")[0]);
        assertTrue(range, from >= kept && from < APK.length);

        // the whole APK is in the session and the install is handed to the device
        assertEquals(APK.length, installing.getDownloadedSize());
    }

    @Test
    public void D2_cancel_endsCanceledAndAbandonsSession() throws Exception {
        String pkg = "com.example.d2cancel";
        AppTask task = new AppTask(pkg, 3, url("d2cancel.apk"));
        List<DownloadResult> results = new CopyOnWriteArrayList<>();
        AppServiceApi.start(task).subscribe(results::add, Throwable::printStackTrace);
        DownloadResult running = D1_DownloadAndInstallTest.waitFor(results, r -> r.getMState() == SessionState.DOWNLOADING);

        List<DownloadResult> canceled = new CopyOnWriteArrayList<>();
        AppServiceApi.cancel(task).subscribe(canceled::add, Throwable::printStackTrace);
        DownloadResult cancel = D1_DownloadAndInstallTest.waitFor(canceled, r -> true);
        assertEquals(SessionState.CANCELED, cancel.getMState());
        PackageInstaller installer = device.getPackageManager().getPackageInstaller();
        assertNull(installer.getSessionInfo(running.getId()));
    }
}
