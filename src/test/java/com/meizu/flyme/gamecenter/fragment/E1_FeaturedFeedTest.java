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
 * Job E1: the featured feed tab (GameFeedListFragment) on the stand-in's feed page: its blocks,
 * a pull to refresh that brings the next batch, and the float and full-screen ads.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E1_FeaturedFeedTest {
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

    private void openFeed() throws Exception {
        Intent intent = ScreenHost.screen("GameFeedListFragment", ScreenHost.API + "/games/public/feed/layout");
        intent.putExtra("pager_name", "Page_featured");
        host.launch(intent);
        host.run(4000);
    }

    @Test
    public void E1_featuredFeedShowsTheBlocksOfTheFeedPage() throws Exception {
        openFeed();
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Picked for you"));
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains("Paper Racer"));
        assertTrue(texts, texts.contains("Popular"));
    }

    @Test
    public void E1_featuredFeedShowsItsNews() throws Exception {
        openFeed();
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                ScreenHost.findKind(androidx.recyclerview.widget.RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.run(1000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Star Miner 1.2 is out"));
    }

    @Test
    public void E1_feedAsksForItsAds() throws Exception {
        openFeed();
        assertTrue(ScreenHost.hits("/public/ad/list") >= 1);
        assertNotNull("no float ad view", ScreenHost.find("FloatingView"));
    }
}
