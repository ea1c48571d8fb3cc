package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import androidx.fragment.app.FragmentActivity;

import com.meizu.flyme.gamecenter.gamedetail.fragment.WelfareNewlyRanksFragment;
import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Collections;

import standin.GameServer;

/**
 * Job G5: the welfare page's rows and its gift block's "more" (the gift rank) open a game's welfare
 * detail screen (WelfareDetailsActivity) with its gift and coupon tabs, and the newly added gifts block's
 * "more" lists its games' new gifts, on the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G5_WelfareDetailTest {
    private static final String WELFARE = "com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity";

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
    public void G5_welfareRowAndGiftRankOpenTheWelfareDetail() throws Exception {
        // from the start: agreement, guide skipped, the Welfare tab
        host.launch(StartHost.launcherIntent());
        host.run(1500);
        assertTrue(StartHost.tap("Agree"));
        host.run(5000);
        assertTrue(StartHost.tap(StartHost.app().getString(R.string.start_skip)));
        host.run(3000);
        assertTrue(DetailScreens.texts(), StartHost.tap("Welfare"));
        host.run(4000);
        // the activity and gift recommend cards (activity_row1_col1_f6, gift_row1_col1_f6)
        host.scrollTo("Ocean Cards");
        assertTrue(DetailScreens.texts(), DetailScreens.texts().matches("(?s).*Star Miner digging week.*Ocean Cards.*"));
        // the coupon block's game row (WelfareCouponVH), below the welfare-for-you and gift collection blocks
        host.scrollTo("Frost Keep");
        assertTrue(DetailScreens.texts(), StartHost.tap("Frost Keep"));
        host.run(4000);
        assertEquals(WELFARE, host.top().getClass().getName());
        // only the shown tab's click handler opens it (the Featured tab's is stopped)
        assertEquals(host.log().toString(), 1, host.log().stream().filter(l -> l.startsWith("start " + WELFARE)).count());
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Winter cloak") && texts.contains("20% off"));
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.detail_welfare_gift)));
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.coupon)));
        host.top().finish();
        host.run(1000);

        // the gift block's "more": its games ranked by public/welfare/block/list
        int ranks = GameServer.start().hits("public/welfare/block/list");
        host.scrollTo(StartHost.app().getString(R.string.more));
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.more)));
        host.run(3000);
        assertTrue(GameServer.start().hits("public/welfare/block/list") > ranks);
        assertTrue(DetailScreens.texts(), StartHost.tap("Star Miner"));
        host.run(4000);
        assertEquals(WELFARE, host.top().getClass().getName());
        assertTrue(DetailScreens.texts(), DetailScreens.texts().contains("Starter pack"));
        host.top().finish();
        host.run(1000);
        host.top().finish();
        host.run(1000);

        // the newly added gifts block (gift_rn_c1_f8) and its "more": the ranking of its games
        host.scrollTo("Golden pebble");
        assertTrue(DetailScreens.texts(), DetailScreens.texts().contains("Golden pebble"));
        // a row of the block, tapped by its gift, opens its game's welfare detail
        assertTrue(StartHost.tap("Golden pebble"));
        host.run(4000);
        assertEquals(WELFARE, host.top().getClass().getName());
        host.top().finish();
        host.run(1000);
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.more)));
        host.run(3000);
        assertTrue(((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WelfareNewlyRanksFragment));
        // the block's row and the ranking's row
        assertEquals(DetailScreens.texts(), 2, Collections.frequency(StartHost.texts(), "2 new gifts, 2 gifts in all"));
    }
}
