package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/** Job G3: the detail screen's permission count opens the permissions screen of the game. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G3_PermissionsTest {
    static final String PERMISSIONS = "com.meizu.flyme.gamecenter.gamedetail.activity.PermissionActivity";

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
    public void G3_permissionsOfTheGameOpenFromItsDetails() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(4000);
        View all = DetailScreens.byId(R.id.all_permissions_tv);
        assertNotNull(DetailScreens.texts(), all);
        all.performClick();
        host.run(1500);
        assertEquals(host.log().toString(), PERMISSIONS, host.top().getClass().getName());
        assertTrue(DetailScreens.texts(), DetailScreens.texts().contains("Star Miner"));
    }
}
