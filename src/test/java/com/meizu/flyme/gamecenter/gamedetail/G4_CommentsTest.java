package com.meizu.flyme.gamecenter.gamedetail;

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
 * Job G4: the detail screen lists the game's comments, from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G4_CommentsTest {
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
    public void G4_detailScreenListsTheGamesComments() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(4000);
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Great little game."));
        assertTrue(texts, texts.contains("Fun, a bit short."));
        assertFalse("another game's comment", texts.contains("The cars fold too easily."));
    }
}
