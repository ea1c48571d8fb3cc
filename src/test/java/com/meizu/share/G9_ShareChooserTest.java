package com.meizu.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import standin.GameServer;

/**
 * Job G9: the share button of a game's detail screen opens the share chooser, which lists the
 * apps that take the share and hands the chosen one to the app's SenderReceiver, which opens it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G9_ShareChooserTest {
    static final String DETAILS = "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity";
    private static final String CHOOSER = "com.meizu.share.activity.ChooserActivity";

    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    /** A messaging app on the device that takes shared images and text. */
    private static void installShareTarget() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "test.standin.messenger";
        info.activityInfo.name = "test.standin.messenger.ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "test.standin.messenger";
        info.nonLocalizedLabel = "Stand-in Messenger";
        shadowOf(StartHost.app().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    private static View byId(int id) {
        List<View> roots = StartHost.windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void G9_shareFromTheDetailScreenHandsTheChosenAppOn() throws Exception {
        installShareTarget();
        Intent details = new Intent().setClassName(StartHost.app(), DETAILS).putExtra("app.id", "101");
        host.launch(details);
        host.run(4000);
        View share = byId(R.id.shareIv);
        assertNotNull(share);
        share.performClick();
        host.run(1500);
        assertEquals(host.log().toString(), CHOOSER, host.top().getClass().getName());
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.detail_share_title)));
        assertTrue(texts, texts.contains("Stand-in Messenger"));

        assertTrue(StartHost.tap("Stand-in Messenger"));
        host.run(1500);
        assertTrue("the chosen app was opened: " + host.log(), String.valueOf(host.log()).contains("test.standin.messenger"));
    }
}
