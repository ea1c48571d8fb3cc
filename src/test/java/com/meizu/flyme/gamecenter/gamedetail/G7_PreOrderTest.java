package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;


import com.meizu.common.widget.InstallProgressBarLayout;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.CalendarStandIn;
import standin.GameServer;

/**
 * Job G7, signed in: pre-order the stand-in's pre-order game from its detail page, which puts its
 * release into the calendar with a reminder; then grab a code of a closed-beta game on the Play tab.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G7_PreOrderTest {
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

    @Test
    public void G7_preOrderWritesAReminderAndABetaCodeIsGrabbed() throws Exception {
        StartHost.signInIfPresent(StartHost.app());
        shadowOf(StartHost.app()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        CalendarStandIn calendar = CalendarStandIn.install();
        host.launch(DetailScreens.details("170"));
        host.run(4000);
        InstallProgressBarLayout button = (InstallProgressBarLayout) DetailScreens.byId(R.id.detail_install_btn);
        assertNotNull(DetailScreens.texts(), button);
        assertEquals(StartHost.app().getString(R.string.subscribe_not_subscribe2), button.getProgressText().getText());
        int before = GameServer.start().hits("oauth/subscribe/add/170");
        button.performClick();
        host.run(3000);
        assertEquals(host.log().toString(), before + 1, GameServer.start().hits("oauth/subscribe/add/170"));
        assertEquals(StartHost.app().getString(R.string.subscribe_success_title_2), button.getProgressText().getText());
        assertEquals(1, calendar.rows("events").size());
        assertEquals("Moon Harbor is out", calendar.rows("events").get(0).getAsString(CalendarContract.Events.TITLE));
        assertEquals(1, calendar.rows("reminders").size());

        // the Play tab's closed betas: Frost Keep's code grab is open
        host.launch(new Intent().setClassName(StartHost.app(), "com.meizu.cloud.base.app.BaseSecondActivity")
                .putExtra("fragment_name", "com.meizu.flyme.gamecenter.fragment.IndieGameFragment")
                .putExtra("url", "http://api.game.example/games/public/play/layout"));
        host.run(4000);
        host.scrollTo("Codes for the first testers");
        int grabs = GameServer.start().hits("oauth/user/beta/receive/171");
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.close_beta_grab)));
        host.run(3000);
        assertEquals(grabs + 1, GameServer.start().hits("oauth/user/beta/receive/171"));
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("BETA-171-10001"));
    }

}
