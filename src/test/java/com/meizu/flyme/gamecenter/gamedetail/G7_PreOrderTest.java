package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.meizu.common.widget.InstallProgressBarLayout;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;

/** Job G7: pre-order a game from its subscription detail page, signed in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G7_PreOrderTest {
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
    public void G7_preOrderFromTheSubscriptionPage() throws Exception {
        StartHost.signInIfPresent(StartHost.app());
        // as GameDetailsActivity.subscribeJump2Me opens it
        host.launch(DetailScreens.details("103")
                .putExtra("version.status", 52)
                .putExtra("is.subscribe.details", true)
                .putExtra("is.subscribed", false));
        host.run(4000);
        InstallProgressBarLayout button = (InstallProgressBarLayout) DetailScreens.byId(R.id.detail_install_btn);
        assertNotNull(DetailScreens.texts(), button);
        assertEquals(StartHost.app().getString(R.string.subscribe_not_subscribe2), button.getProgressText().getText());
        int before = GameServer.start().hits("oauth/subscribe/add/103");
        button.performClick();
        host.run(3000);
        assertEquals(host.log().toString(), before + 1, GameServer.start().hits("oauth/subscribe/add/103"));
        assertEquals(StartHost.app().getString(R.string.subscribe_success_title_2), button.getProgressText().getText());
    }
}
