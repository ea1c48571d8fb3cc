package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
 * Job E9: pages that a block's "more" opens (images, quality evaluations) and the hot games
 * shortcut, on the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E9_MorePagesTest {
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
    public void E9_imagesShowTheImagesAndTheirTags() throws Exception {
        // as an images block's "more" opens it (gotoSecondaryGameGirlsFragment)
        Intent intent = ScreenHost.screen("GameGirlsFragment", null);
        intent.putExtra("title_name", "Pictures");
        host.launch(intent);
        host.run(3000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Morning tide"));
        assertTrue(texts, texts.contains("Cloud road"));
        assertTrue(texts, texts.contains("Sea"));
        assertTrue(texts, texts.contains("Sky"));
    }

    @Test
    public void E9_aTagShowsItsImagesOnly() throws Exception {
        host.launch(ScreenHost.screen("GameGirlsFragment", null));
        host.run(3000);
        assertTrue(ScreenHost.texts(), StartHost.tap("Sea"));
        host.run(3000);
        String texts = String.join("\n", StartHost.texts().subList(0, 0)) + ScreenHost.texts();
        assertTrue(ScreenHost.hits("labelImgList.do") > 0);
        assertTrue(host.top().getIntent().getStringExtra("fragment_name"),
                host.top().getIntent().getStringExtra("fragment_name").endsWith("GameGirlsTagDetailFragment"));
        assertTrue(texts, texts.contains("Harbour lights"));
    }

    @Test
    public void E9_qualityEvaluationsShowTheGoodComments() throws Exception {
        // as an evaluations block's "more" opens it (gotoQualityEvaluationsFragment)
        Intent intent = ScreenHost.screen("QualityEvaluationsFragment", "/games/public/evaluate/quality/list");
        intent.putExtra("title_name", "Quality reviews");
        host.launch(intent);
        host.run(3000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Great little game."));
        assertTrue(texts, texts.contains("Fun, a bit short."));
        assertFalse(texts, texts.contains("The cars fold too easily."));
    }

    @Test
    public void E9_hotGamesShortcutShowsTheHotGames() throws Exception {
        StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .edit().putBoolean("agreement_confirmed", true).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("flyme_3dtouch://com.meizu.flyme.gamecenter/hotgame"));
        intent.setPackage(StartHost.app().getPackageName());
        host.launch(intent);
        host.run(3000);
        String texts = ScreenHost.texts();
        assertTrue(ScreenHost.hits("public/game/paytop") > 0);
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains("Sky Farm"));
    }
}
