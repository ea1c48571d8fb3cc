package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;
import standin.StandInPermissions;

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
        StandInPermissions.define(StartHost.app());
        host.launch(DetailScreens.details("160"));
        host.run(4000);
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.detail_all_permissions)));
        host.run(1500);
        assertEquals(host.log().toString(), PERMISSIONS, host.top().getClass().getName());
        // grouped by the platform's groups, ungrouped ones under "other"; an unknown one is left out
        String texts = DetailScreens.texts();
        assertEquals("Lantern Road", ((TextView) host.top().findViewById(R.id.app_permissions_appname)).getText().toString());
        assertTrue(texts, texts.contains("Camera"));
        assertTrue(texts, texts.contains("access precise location only in the foreground"));
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.other)));
        assertFalse(texts, texts.contains("LANTERN_LIGHT"));
    }
}
