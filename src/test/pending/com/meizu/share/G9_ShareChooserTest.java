package com.meizu.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.meizu.flyme.gamecenter.gamedetail.InBuildRunner;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;

import java.util.List;

/**
 * Job G9: sharing a game opens the share chooser, which lists the apps that take the share and
 * hands the chosen one to the app's SenderReceiver.
 */
@RunWith(InBuildRunner.class)
@InBuildRunner.InBuild({"com.meizu.share.activity.ChooserActivity", "com.meizu.cloud.app.share.SenderReceiver"})
@LooperMode(LooperMode.Mode.PAUSED)
public class G9_ShareChooserTest {
    private static final String CHOOSER = "com.meizu.share.activity.ChooserActivity";
    private static final String SENDER = "com.meizu.cloud.app.share.SenderReceiver";

    private StartHost host;

    @Before
    public void setUp() {
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    /** A messaging app on the device that takes shared text. */
    private static void installShareTarget(Intent send) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "test.standin.messenger";
        info.activityInfo.name = "test.standin.messenger.ShareActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "test.standin.messenger";
        info.nonLocalizedLabel = "Stand-in Messenger";
        shadowOf(StartHost.app().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void G9_chooserListsTheAppsAndHandsTheChosenOneOn() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_TEXT, "Star Miner");
        installShareTarget(send);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Intent senderIntent = new Intent().setClassName(StartHost.app(), SENDER);
        PendingIntent pIntent = PendingIntent.getBroadcast(caller, 0, senderIntent, PendingIntent.FLAG_IMMUTABLE);
        new ShareActivityStarter.Builder()
                .setTitle("Share Star Miner")
                .setIntentSender(pIntent.getIntentSender())
                .setFilteredComponents(new ComponentName[]{new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.AddFavoriteUI")})
                .build()
                .start(caller, send);

        Intent chooser = shadowOf(caller).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(CHOOSER, chooser.getComponent().getClassName());
        host.launch(chooser);
        host.run(1000);
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains("Share Star Miner"));
        assertTrue(texts, texts.contains("Stand-in Messenger"));

        assertTrue(StartHost.tap("Stand-in Messenger"));
        host.run(500);
        List<Intent> broadcasts = shadowOf(StartHost.app()).getBroadcastIntents();
        Intent handedOn = null;
        for (Intent b : broadcasts) {
            Intent real = b.getParcelableExtra(Intent.EXTRA_INTENT);
            if (real != null) {
                handedOn = real;
            }
        }
        assertNotNull("the chosen app went to the sender", handedOn);
        assertEquals("test.standin.messenger", handedOn.getComponent().getPackageName());
    }
}
