package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.meizu.cloud.gift.MyGiftManager;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job F6: the gift centre (GameGiftCenterFragment) lists the games with gifts; my gifts
 * (GameMyGiftF6Fragment, the user centre's gift row) lists each claimed gift with its time left, and
 * a claimed gift's row shows its code; the gift detail page (BaseGiftDetailsFragment) loads the gift
 * its url names.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F6_GiftsTest {
    static final String CENTRE = "com.meizu.flyme.gamecenter.fragment.GameGiftCenterFragment";
    static final String MY_GIFTS = "com.meizu.flyme.gamecenter.fragment.GameMyGiftF6Fragment";
    static final String DETAILS = "com.meizu.cloud.app.fragment.BaseGiftDetailsFragment";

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
    public void F6_myGiftsLoadAgainAfterAScreenClosedMidLoad() throws Exception {
        MyGiftManager manager = MyGiftManager.getInstance(RuntimeEnvironment.getApplication());
        MyGiftManager.LoadedGiftCallback closed = error -> { };
        manager.addLoadedGiftCallback(closed);
        manager.loadMyList();
        // the screen closes while its load is still running; the next screen loads again
        manager.removeLoadedGiftCallback(closed);
        final boolean[] loaded = new boolean[1];
        manager.addLoadedGiftCallback(error -> loaded[0] = true);
        manager.loadMyList();
        host.run(3000);
        assertTrue(loaded[0]);
    }

    @Test
    public void F6_giftDetailPageLoadsTheGiftOfItsUrl() throws Exception {
        // opened as a gift row opens it: the gift's url and its name, no gift loaded yet
        Bundle args = new Bundle();
        args.putString("url", "http://game-api.example/games/public/gift/detail/401");
        args.putString("title_name", "Starter pack");
        host.launch(UserScreens.page(DETAILS, args));
        host.run(3000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("100 stars and a pick"));
        // its 30 days left count down by the second
        assertTrue(texts, texts.contains(UserScreens.string("gift_remain_time") + "29" + UserScreens.string("simplified_day") + "23"));
    }

    @Test
    public void F6_giftCentreAndMyGifts() throws Exception {
        host.launch(UserScreens.page(CENTRE, null));
        host.run(3000);
        String texts = UserScreens.texts();
        // the games that have gifts
        assertTrue(texts, texts.contains("Star Miner"));

        UserScreens.earlier("/games/oauth/user/gift/receive/401");
        UserScreens.earlier("/games/oauth/user/gift/receive/10501");
        host.launch(UserScreens.page(MY_GIFTS, null));
        host.run(3000);
        texts = UserScreens.texts();
        // the claimed gifts, each with its content and time left (sent in seconds)
        assertTrue(texts, texts.contains("Starter pack"));
        assertTrue(texts, texts.contains("Twelve coral cards"));
        assertTrue(texts, texts.contains(UserScreens.string("gift_drew_remain_time") + "20" + UserScreens.string("simplified_day")));
        // "Use" on a claimed gift of a game not installed: its code, to use once installed
        assertTrue(StartHost.tap("Coral deck"));
        host.run(2000);
        texts = UserScreens.texts();
        assertTrue(texts, texts.contains("GIFT-10501-10001"));
        assertTrue(texts, texts.contains(UserScreens.string("gift_install_and_use")));
    }
}
