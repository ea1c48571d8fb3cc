package com.meizu.flyme.gamecenter.user;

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
 * Job F5: the welfare channel (GameWelfarePagerFragment, as a page of the app) shows the welfare
 * page's blocks from the server: its gifts and coupons.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F5_WelfareTest {
    static final String WELFARE = "com.meizu.flyme.gamecenter.fragment.GameWelfarePagerFragment";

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
    public void F5_welfareChannelShowsGiftsAndCoupons() throws Exception {
        host.launch(UserScreens.page(WELFARE, null));
        host.run(4000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Star Miner") || texts.contains("Paper Racer"));
    }
}
