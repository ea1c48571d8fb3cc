package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.List;
import standin.GameServer;

/**
 * Job E2: the entertainment tab and a simple block channel, each on its page of the stand-in, as
 * the main pager's tabs make them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E2_PlayAndChannelsTest {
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
    public void E2_entertainmentTabShowsItsBlocks() throws Exception {
        host.launch(ScreenHost.screen("GameEntertainmentFragment", ScreenHost.API + "/games/public/entertainment/layout"));
        host.run(4000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Easy fun"));
        assertTrue(texts, texts.contains("Sky Farm"));
        assertTrue(texts, texts.contains("Stories"));
    }

    @Test
    public void E2_playTabShowsItsIndieGames() throws Exception {
        host.launch(ScreenHost.screen("IndieGameFragment", ScreenHost.API + "/games/public/play/layout"));
        host.run(4000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Tiny Kingdom"));
    }

    @Test
    public void E2_simpleChannelShowsItsBlocksUnderItsTitle() throws Exception {
        Intent intent = ScreenHost.screen("GameSimpleBlockListFragment", ScreenHost.API + "/games/public/channel/online/layout");
        intent.putExtra("title_name", "Online games");
        host.launch(intent);
        host.run(4000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Play together"));
        assertTrue(texts, texts.contains("Ocean Cards"));
        assertTrue(texts, texts.contains("Online games"));
    }

    @Test
    public void E2_unknownChannelShowsTheEmptyViewWithoutRows() throws Exception {
        host.launch(ScreenHost.screen("GameSimpleBlockListFragment", ScreenHost.API + "/games/public/channel/none/layout"));
        host.run(3000);
        String texts = ScreenHost.texts();
        assertTrue(texts, !texts.contains("Star Miner"));
    }
}
