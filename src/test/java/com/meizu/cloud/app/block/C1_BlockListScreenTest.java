package com.meizu.cloud.app.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
 * Job C1 on screen: a block list page opened as the app opens one (BaseSecondActivity with the
 * page's fragment and url) shows the stand-in server's blocks, "change batch" of a block turns
 * its rows to the next batch, and a tap on a game opens it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class C1_BlockListScreenTest {

    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .edit().putBoolean("agreement_confirmed", true).commit();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void C1_blockPageShowsTheServerBlocksChangesABatchAndOpensATappedGame() throws Exception {
        Intent intent = new Intent();
        intent.setClassName(StartHost.app(), "com.meizu.cloud.base.app.BaseSecondActivity");
        intent.putExtra("fragment_name", "com.meizu.flyme.gamecenter.fragment.GameBlockListFragment");
        intent.putExtra("url", "/games/public/feed/layout");
        intent.putExtra("pager_name", "Page_featured");
        intent.putExtra("title_name", "Featured");
        host.launch(intent);
        host.run(4000);

        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains("Picked for you"));
        assertTrue(texts, texts.contains("Star Miner"));
        // "Popular": the first four by downloads, then the next four
        String popular = texts.substring(texts.indexOf("Popular"), texts.indexOf("Specials"));
        assertTrue(texts, popular.contains("Sky Farm"));
        assertTrue(texts, !popular.contains("Ocean Cards"));
        assertTrue(texts, StartHost.tap(StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.game_block_refresh)));
        host.run(3000);
        texts = String.join("\n", StartHost.texts());
        popular = texts.substring(texts.indexOf("Popular"), texts.indexOf("Specials"));
        assertTrue(texts, popular.contains("Block Tower"));
        assertTrue(texts, popular.contains("Ocean Cards"));
        assertTrue(texts, !popular.contains("Sky Farm"));

        // the detail screen is G1_GameDetailTest's: here only the intent the tap sends is looked at
        assertTrue(StartHost.tap("Star Miner"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(StartHost.app()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity",
                opened.getComponent().getClassName());
    }
}
