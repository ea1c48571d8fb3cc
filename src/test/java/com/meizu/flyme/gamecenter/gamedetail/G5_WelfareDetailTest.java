package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job G5: the welfare detail screen of a game (WelfareDetailsActivity.jump2Me, as the welfare rows
 * open it) with its gift and coupon tabs, on the stand-in server's data.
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

    private static Intent welfare() {
        Intent intent = new Intent();
        intent.setClassName(StartHost.app(), WELFARE);
        return intent;
    }

    @Test
    public void G5_welfareDetailShowsTheGameWithGiftAndCouponTabs() throws Exception {
        host.launch(welfare().putExtra("app.id", "101"));
        host.run(4000);
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.detail_welfare_gift)));
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.coupon)));
    }

    @Test
    public void G5_welfareDetailFromALinkReadsTheNumericId() throws Exception {
        host.launch(welfare().putExtra("app_id", 101));
        host.run(4000);
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains("Star Miner"));
    }

    @Test
    public void G5_welfareDetailWithoutAGameTellsItCouldNotLoad() throws Exception {
        host.launch(welfare());
        host.run(1000);
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.detail_load_failed)));
    }
}
