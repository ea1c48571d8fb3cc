package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

/** Job G4: the comment tab lists the game's comments; a comment opens with its replies. */
@RunWith(InBuildRunner.class)
@InBuildRunner.InBuild({DetailScreens.DETAILS})
@LooperMode(LooperMode.Mode.PAUSED)
public class G4_CommentsTest {
    private StartHost host;

    @Before
    public void setUp() {
        Assume.assumeTrue("no server stand-in", StartHost.startServerIfPresent());
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void G4_commentTabListsCommentsAndOneOpensWithItsReplies() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(4000);
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.comment)));
        host.run(3000);
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Great little game."));
        assertFalse("another game's comment", texts.contains("The cars fold too easily."));

        assertTrue(StartHost.tap("Great little game."));
        host.run(3000);
        assertTrue(host.log() + "\n" + DetailScreens.texts(), DetailScreens.texts().contains("Thank you!"));
    }
}
