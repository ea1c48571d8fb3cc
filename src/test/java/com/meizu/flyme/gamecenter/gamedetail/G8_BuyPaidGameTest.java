package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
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
 * Job G8: buying a paid game from its detail page goes to the platform's pay, which (the billing
 * stand-in) answers unpaid: the game is not downloaded and the button still asks to buy.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G8_BuyPaidGameTest {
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
    public void G8_paidGameIsNotDownloadedWhenPayAnswersUnpaid() throws Exception {
        StartHost.signInIfPresent(StartHost.app());
        host.launch(DetailScreens.details("104"));
        host.run(4000);
        View button = DetailScreens.byId(R.id.detail_install_btn);
        assertNotNull(DetailScreens.texts(), button);
        String buy = String.format(StartHost.app().getString(R.string.detail_buy_price), 6.0);
        assertEquals(buy, String.valueOf(button.getContentDescription()));
        int orders = GameServer.start().hits("oauth/order/add");
        button.performClick();
        host.run(4000);
        assertTrue(host.log().toString(), GameServer.start().hits("oauth/order/add") > orders);
        assertNull(DownloadTaskFactory.getInstance(StartHost.app()).getWrapperByPackageName("test.standin.blocktower"));
        assertEquals(buy, String.valueOf(button.getContentDescription()));
    }
}
