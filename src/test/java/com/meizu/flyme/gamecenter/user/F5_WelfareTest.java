package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job F5: the welfare channel (GameWelfarePagerFragment, as a page of the app) shows the welfare
 * page's blocks from the server: gift collections with their counts and the welfare-for-you block,
 * whose "all" opens the individual welfare list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F5_WelfareTest {
    static final String WELFARE = "com.meizu.flyme.gamecenter.fragment.GameWelfarePagerFragment";
    static final String INDIVIDUAL = "com.meizu.flyme.gamecenter.activity.IndividualWelfareActivity";
    static final String GIFT_COLLECTION = "com.meizu.flyme.gamecenter.fragment.GameWelfareGiftCollectionFragment";

    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
        UserScreens.signIn();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void F5_welfareChannelShowsCollectionsAndOpensTheIndividualWelfareList() throws Exception {
        host.launch(UserScreens.page(WELFARE, null));
        host.run(4000);
        String texts = UserScreens.texts();
        // gift collection cards count each game's gifts
        assertTrue(texts, texts.contains("Gift collections"));
        assertTrue(texts, texts.contains(UserScreens.string("welfare_total_gifts").replace("%s", "1")));
        // the welfare-for-you block shows data_size games and offers the whole list
        assertTrue(texts, texts.contains("Welfare for you"));
        assertTrue(StartHost.tap("查看全部"));
        host.run(2000);
        assertEquals(INDIVIDUAL, host.top().getClass().getName());
    }

    @Test
    public void F5_giftCollectionShowsTheTitleItIsOpenedWith() throws Exception {
        Bundle args = new Bundle();
        args.putString("title_name", "Weekend gifts");
        host.launch(UserScreens.page(GIFT_COLLECTION, args));
        host.run(3000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Weekend gifts"));
    }
}
