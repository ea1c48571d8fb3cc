package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ruiwei.rv.gamecenter.R;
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
 * Job G1: the game detail screen, opened the way list rows open it (GameDetailsActivity.to with
 * the game's id or package name), on the stand-in server's games.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G1_GameDetailTest {
    private static final String DETAILS = "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity";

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

    private static Intent details() {
        Intent intent = new Intent();
        intent.setClassName(StartHost.app(), DETAILS);
        return intent;
    }

    private String shownTexts() {
        return String.join("\n", StartHost.texts());
    }

    @Test
    public void G1_detailScreenShowsTheGameAndItsTabs() throws Exception {
        host.launch(details().putExtra("app.id", "101"));
        host.run(4000);
        String texts = shownTexts();
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.app_info_details_title)));
    }

    /**
     * Signed out, a game's details tab shows its labels, forum posts and coupons, and its welfare
     * tab loads; a key, pre-order or beta game opens its own page.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void G1_signedOutDetailsShowLabelsForumCouponsAndTheGamesPage() throws Exception {
        host.launch(details().putExtra("app.id", "160"));
        host.run(4000);
        String texts = shownTexts();
        assertTrue(texts, texts.contains("Adventure"));
        assertTrue(texts, texts.contains("Where is the third lantern?"));
        assertTrue(texts, texts.contains("3 off"));
        assertFalse(texts, texts.contains(StartHost.app().getString(R.string.server_error)));
        String[][] pages = {{"161", "KeyDetailsFragment"}, {"162", "SubscribeDetailsFragment"}, {"163", "BetaDetailsFragment"}};
        for (String[] page : pages) {
            host.launch(details().putExtra("app.id", page[0]));
            host.run(3000);
            Fragment shown = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.detail_container);
            assertEquals(page[1], shown.getClass().getSimpleName());
        }
    }

    @Test
    public void G1_detailScreenOpensByPackageName() throws Exception {
        host.launch(details().putExtra("package.name", "test.standin.starminer"));
        host.run(4000);
        String texts = shownTexts();
        assertTrue(texts, texts.contains("Star Miner"));
    }

    @Test
    public void G1_unknownGameTellsItCouldNotLoad() throws Exception {
        host.launch(details().putExtra("app.id", "987654"));
        host.run(4000);
        String texts = shownTexts();
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.detail_load_failed)));
    }

    @Test
    public void G1_noGameGivenTellsItCouldNotLoad() throws Exception {
        host.launch(details());
        host.run(1000);
        String texts = shownTexts();
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.detail_load_failed)));
    }
}
