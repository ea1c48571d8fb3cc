package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertTrue;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;

/**
 * Jobs E9 and G1: a row opens its page when the user taps what it shows (the tap goes to the
 * text's clickable parent): the quality review row its game and its comment, a closed-beta row
 * its game.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E9_G1_RowTapTest {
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
    public void E9_aQualityReviewRowOpensItsGameAndItsComment() throws Exception {
        host.launch(ScreenHost.screen("GameSimpleBlockListFragment", ScreenHost.API + "/games/public/playdiscover/layout"));
        host.run(3000);
        int game = ScreenHost.hits("public/detail/101");
        assertTrue(ScreenHost.texts(), StartHost.tap("Star Miner"));
        host.run(2000);
        assertTrue(ScreenHost.hits("public/detail/101") > game);
        host.top().finish();
        host.run(1000);
        int replies = ScreenHost.hits("public/evaluate/reply/list");
        assertTrue(ScreenHost.texts(), StartHost.tap("Great little game."));
        host.run(2000);
        assertTrue(ScreenHost.hits("public/evaluate/reply/list") > replies);
    }

    @Test
    public void G1_aClosedBetaRowOpensItsGame() throws Exception {
        host.launch(ScreenHost.screen("IndieGameFragment", ScreenHost.API + "/games/public/play/layout"));
        host.run(4000);
        int before = ScreenHost.hits("public/detail/193");
        assertTrue(ScreenHost.texts(), StartHost.tap("Salt Crown"));
        host.run(2000);
        assertTrue(ScreenHost.hits("public/detail/193") > before);
    }
}
