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
 * Job F3: messages (MsgActivity, from the user centre's message icon) list the account's messages
 * from the server; signed out the list asks to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F3_MessagesTest {
    static final String MESSAGES = "com.meizu.flyme.gamecenter.message.view.MsgActivity";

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
    public void F3_messagesFromTheUserCentreListTheAccountsMessages() throws Exception {
        UserScreens.signIn();
        host.launch(UserScreens.userCentre());
        host.run(2000);
        assertTrue(UserScreens.click(host.top(), "message"));
        host.run(3000);
        assertEquals(MESSAGES, host.top().getClass().getName());
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Welcome to the game centre."));
        assertTrue(texts, texts.contains("Your Star Miner gift is ready."));
    }

    @Test
    public void signedOutMessagesAskToSignIn() throws Exception {
        UserScreens.signOut();
        host.launch(UserScreens.activity(MESSAGES));
        host.run(3000);
        String texts = UserScreens.texts();
        assertFalse(texts, texts.contains("Welcome to the game centre."));
        assertTrue(texts, texts.contains(UserScreens.string("unlogin_tips")));
    }
}
