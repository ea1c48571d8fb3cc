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
 * Job F8: the coin balance and history (MiaoCoinDetailListFragment, from the user centre's coin
 * row), computed by the server from what the account earned.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F8_CoinsTest {
    static final String EXPIRING = "com.meizu.flyme.gamecenter.fragment.MiaoCoinWillExpiredFragment";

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
    public void F8_coinHistoryFromTheUserCentre() throws Exception {
        UserScreens.signIn();
        UserScreens.earlier("/games/oauth/user/gift/receive/401");
        host.launch(UserScreens.userCentre());
        host.run(2000);
        assertTrue(UserScreens.click(host.top(), "click_miao_coin"));
        host.run(3000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Starter pack"));
        // the header's expiring coins open their list
        assertTrue(texts, StartHost.tap(UserScreens.string("miao_coin_will_expired_title")));
        host.run(2000);
        texts = UserScreens.texts();
        assertTrue(texts, texts.contains(UserScreens.string("miao_coin_expired_amount_text").replace("%s", "30")));
    }

    @Test
    public void expiringCoinsAreSummedByDay() throws Exception {
        UserScreens.signIn();
        host.launch(UserScreens.page(EXPIRING, null));
        host.run(2000);
        String texts = UserScreens.texts();
        // the sign-in reward expires within the month; the member week coins and the expired
        // prize are not listed
        assertTrue(texts, texts.contains(UserScreens.string("miao_coin_expired_amount_text").replace("%s", "30")));
        assertTrue(texts, !texts.contains("50"));
    }
}
