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
 * Job E5: the specials list (GameSpecialListFragment) lists the stand-in's topics; a topic's page
 * (GameSpecialFragment) shows its games, an unknown topic's page none.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E5_SpecialsTest {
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
    public void E5_specialsListShowsTheTopics() throws Exception {
        host.launch(ScreenHost.screen("GameSpecialListFragment", ScreenHost.API + "/games/public/special/layout"));
        host.run(4000);
        assertTrue(ScreenHost.hits("/public/special/layout") >= 1);
        androidx.recyclerview.widget.RecyclerView list =
                (androidx.recyclerview.widget.RecyclerView) ScreenHost.findKind(androidx.recyclerview.widget.RecyclerView.class);
        assertNotNull("no list", list);
        assertTrue(String.valueOf(list.getAdapter().getItemCount()), list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void E5_normalTopicShowsItsGames() throws Exception {
        // as the list opens a topic: its url and name
        Intent intent = ScreenHost.screen("GameSpecialFragment", "/games/public/special/detail/21");
        intent.putExtra("title_name", "Tiny worlds");
        host.launch(intent);
        host.run(4000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains("Sky Farm"));
        assertTrue(texts, !texts.contains("Paper Racer"));
    }

    @Test
    public void E5_mediaTopicShowsItsGames() throws Exception {
        // as the list opens a media topic
        Intent intent = ScreenHost.screen("IndieGameSpecialFragment", "/games/public/special/detail/22");
        intent.putExtra("title_name", "Quick rounds");
        host.launch(intent);
        host.run(4000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Paper Racer"));
        assertTrue(texts, !texts.contains("Star Miner"));
    }

    @Test
    public void E5_unknownTopicShowsNoGames() throws Exception {
        host.launch(ScreenHost.screen("GameSpecialFragment", "/games/public/special/detail/99"));
        host.run(3000);
        String texts = ScreenHost.texts();
        assertTrue(texts, !texts.contains("Star Miner"));
    }
}
