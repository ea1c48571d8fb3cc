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
 * Job E4: the rank tab with several ranks (GameMainMultiRankFragment): one tab per rank of the
 * stand-in's rank page, each a list of all games in that rank's order; a single rank list; the
 * hot-recommend ranks.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E4_RankTest {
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
    public void E4_rankTabShowsItsRanksAndTheFirstRanksGames() throws Exception {
        host.launch(ScreenHost.screen("GameMainMultiRankFragment", ScreenHost.API + "/games/public/top/index/layout"));
        host.run(5000);
        List<String> texts = ScreenHost.textList();
        assertTrue(texts.toString(), texts.contains("Hot"));
        assertTrue(texts.toString(), texts.contains("Top rated"));
        assertTrue(texts.toString(), texts.contains("New"));
        // Hot: by downloads
        assertTrue(texts.toString(), texts.indexOf("Tiny Kingdom") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Tiny Kingdom") < texts.indexOf("Star Miner"));
    }

    @Test
    public void E4_singleRankListsAllGamesInItsOrder() throws Exception {
        host.launch(ScreenHost.screen("GameMainRankFragment", ScreenHost.API + "/games/public/rank/12/apps"));
        host.run(4000);
        List<String> texts = ScreenHost.textList();
        // Top rated: by score
        assertTrue(texts.toString(), texts.indexOf("Tiny Kingdom") >= 0);
        assertTrue(texts.toString(), texts.indexOf("Tiny Kingdom") < texts.indexOf("Star Miner"));
        assertTrue(texts.toString(), texts.indexOf("Star Miner") < texts.indexOf("Sky Farm"));
    }

    @Test
    public void E4_hotRecommendShowsTheRanksOfItsPage() throws Exception {
        Intent intent = ScreenHost.screen("HotRecommendMultRankFragment", ScreenHost.API + "/games/public/top/index/layout");
        intent.putExtra("title_name", "Hot picks");
        host.launch(intent);
        host.run(5000);
        List<String> texts = ScreenHost.textList();
        assertTrue(texts.toString(), texts.contains("Top rated"));
        assertTrue(texts.toString(), texts.contains("Tiny Kingdom"));
    }

    @Test
    public void E4_playerRecommendShowsItsGamesAndNoLongerLoads() throws Exception {
        host.launch(ScreenHost.screen("PlayerRecommendFragment", ScreenHost.API + "/games/public/playerrecommend/layout"));
        host.run(4000);
        List<String> texts = ScreenHost.textList();
        assertTrue(texts.toString(), texts.contains("Players recommend"));
        assertTrue(texts.toString(), texts.contains("Tiny Kingdom"));
        String loading = StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.start_loading);
        assertTrue(texts.toString(), !texts.contains(loading));
    }

    @Test
    public void E4_unknownRankShowsNoGames() throws Exception {
        host.launch(ScreenHost.screen("GameMainRankFragment", ScreenHost.API + "/games/public/rank/99/nothing"));
        host.run(3000);
        String texts = ScreenHost.texts();
        assertTrue(texts, !texts.contains("Tiny Kingdom"));
    }
}
