package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job F2: My games (MyGameActivity, the user centre's my-games row): its subscribed tab lists the
 * games the account pre-ordered on the server; the updates page and the download manager open.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F2_MyGamesTest {
    static final String MY_GAMES = "com.meizu.flyme.gamecenter.activity.MyGameActivity";
    static final String UPDATES = "com.meizu.flyme.gamecenter.fragment.UpdateGameFragment";
    static final String DOWNLOADS = "com.meizu.flyme.gamecenter.fragment.GameDownloadManageFragment";
    static final String NOT_ON_DEVICE = "com.meizu.flyme.gamecenter.fragment.AppHistoryFragment";

    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
        UserScreens.signIn();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void F2_myGamesListsThePreOrderedGame() throws Exception {
        UserScreens.earlier("/games/oauth/subscribe/add/103");
        host.launch(UserScreens.activity(MY_GAMES).putExtra("navi_to_subscribed", true));
        host.run(4000);
        assertEquals(MY_GAMES, host.top().getClass().getName());
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains(UserScreens.string("installed")));
        assertTrue(texts, texts.contains("Tiny Kingdom"));
    }

    @Test
    public void updatesAndDownloadManagerOpen() throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        args.putInt("pageType", 3);
        host.launch(UserScreens.page(UPDATES, args));
        host.run(2000);
        assertEquals(UserScreens.SECOND, host.top().getClass().getName());
        host.launch(UserScreens.page(DOWNLOADS, null));
        host.run(2000);
        assertEquals(UserScreens.SECOND, host.top().getClass().getName());
    }

    @Test
    public void notOnThisDeviceReadsOpenForAnOlderInstalledGame() throws Exception {
        // Star Miner is at 12 on the server; the device has 11
        StartHost.devicePackages("install", "test.standin.starminer:11");
        host.launch(UserScreens.page(NOT_ON_DEVICE, null));
        host.run(4000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains(UserScreens.string("open")));
        assertFalse(texts, texts.contains(UserScreens.string("update")));
    }
}
