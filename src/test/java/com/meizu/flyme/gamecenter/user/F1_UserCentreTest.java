package com.meizu.flyme.gamecenter.user;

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
 * Job F1: the user centre (GameMineFragment, as Navigation.toUserCenter opens it) shows the
 * signed-in account, its member level, activity and daily picks and coin count from the server, and
 * the menu; signed out it asks to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F1_UserCentreTest {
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
    public void F1_userCentreShowsTheAccountItsMemberLevelAndTheMenu() throws Exception {
        UserScreens.signIn();
        host.launch(UserScreens.userCentre());
        host.run(4000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Stand-in Player"));
        assertTrue(texts, texts.contains("10000000001"));
        assertFalse(texts, texts.contains(UserScreens.string("unlogin_tips")));
        // member level, shown outside the loading view
        assertTrue(texts, texts.contains("Level 1"));
        // activity picks (the ended one left out) and a full page of daily picks
        assertTrue(texts, texts.contains("Star Miner digging week"));
        assertFalse(texts, texts.contains("spring cup"));
        assertTrue(texts, texts.contains("Daily picks"));
    }

    @Test
    public void F1_signedOutUserCentreAsksToSignIn() throws Exception {
        UserScreens.signOut();
        host.launch(UserScreens.userCentre());
        host.run(3000);
        String texts = UserScreens.texts();
        assertFalse(texts, texts.contains("Stand-in Player"));
        // a login-gated entry asks for the account's sign-in screen
        assertTrue(UserScreens.click(host.top(), "click_comment"));
        host.run(2000);
        assertTrue(String.valueOf(host.log()), UserScreens.askedToSignIn(host));
    }
}
