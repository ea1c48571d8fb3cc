package com.meizu.gslb2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.meizu.flyme.internet.shell.Result;
import com.meizu.flyme.internet.shell.Shell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B2_GslbHostLookupTest {
    private static final String ACTION = "com.meizu.flyme.gslb.push.broadcast";
    private Context context;
    private GameServer server;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        server = GameServer.start();
    }

    /** A record as Converter keeps it after a checked answer of the locate server. */
    private void storeCheckedRecord(String host) throws Exception {
        String record = "{\"name\":\"" + host + "\",\"key\":\"" + host + "\",\"load_time\":" + System.currentTimeMillis()
                + ",\"body\":{\"code\":200,\"value\":{\"expire\":300,\"targets\":[{\"ip\":\"127.0.0.1\"}],\"baks\":[]}}}";
        new GslbPreferenceStorage(context, "com.meizu.gslb.v2.1").set(host, record.getBytes("UTF-8"));
    }

    private void waitForLocates(int count) throws Exception {
        for (int i = 0; i < 250 && server.hits("/interface/locate") < count; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
    }

    private void waitForCommands() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void B2_convertUsesCachedIpsAndRefreshDropsThem() throws Exception {
        String host = "card-api.example";
        storeCheckedRecord(host);
        GslbManager manager = new GslbManager(context);

        IpInfo ipInfo = manager.convert(host);
        assertNotNull(ipInfo);
        assertEquals("127.0.0.1", ipInfo.getIp());
        int locates = server.hits("/interface/locate");

        Intent push = new Intent(ACTION);
        push.putExtra("gslb", "{\"gslb.invalidate\":[{\"name\":\"" + host + "\"}]}");
        context.sendBroadcast(push);
        waitForCommands();

        // the cached host is gone: the manager asks the locate server again, whose answer is not
        // signed with the key the app ships, so no IP comes back
        manager.convert(host);
        waitForLocates(locates + 1);
        assertEquals(locates + 1, server.hits("/interface/locate"));
        assertNull(manager.convert(host));
    }

    @Test
    public void signatureCheckRefusesAnswerNotSignedWithAppKey() throws Exception {
        String host = "game-api.example";
        final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
        GslbManager manager = new GslbManager.Builder(context).usage(new IUsage() {
            @Override
            public void onLog(String tips, Map<String, String> params) {
                events.add(new HashMap<>(params));
            }
        }).build();
        int before = server.hits("/interface/locate");

        manager.convert(host);
        waitForLocates(before + 1);

        assertEquals(before + 1, server.hits("/interface/locate"));
        assertEquals(1, events.size());
        assertEquals("200", events.get(0).get("response_code"));
        assertTrue(events.get(0).get("error_msg"), events.get(0).get("error_msg").contains("SignatureException"));
        // refused: nothing kept for the host and no IP handed out
        assertNull(new GslbPreferenceStorage(context, "com.meizu.gslb.v2.1").get(host));
        assertNull(manager.convert(host));
    }

    @Test
    public void shellCommandWithMoreOutputThanAPipeHoldsEnds() throws Exception {
        // the flyme/internet shell: a command printing more than a pipe buffer holds, on both outputs
        final Result[] result = new Result[1];
        Thread run = new Thread(() -> result[0] = Shell.sh().execute("seq 1 30000; seq 1 30000 >&2"));
        run.setDaemon(true);
        run.start();
        run.join(10000);
        assertNotNull("execute still waits for the command", result[0]);
        assertEquals(0, result[0].code());
        assertTrue(result[0].message().endsWith("\n30000\n"));
        assertTrue(result[0].error().endsWith("\n30000\n"));
    }
}
