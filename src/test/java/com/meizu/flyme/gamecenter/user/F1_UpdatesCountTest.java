package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertTrue;

import com.meizu.cloud.app.core.UpdateChecker;
import com.meizu.cloud.app.core.UpdateProperty;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job F1: the user centre's Updates row counts the installed games the update check found newer
 * (a class of its own: the update checker and its database keep the first test's context).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F1_UpdatesCountTest {
    private StartHost host;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void F1_updatesRowCountsTheGamesToUpdate() throws Exception {
        GameServer.start();
        host = new StartHost();
        UserScreens.signIn();
        // an older Star Miner on the device, found by the update check
        StartHost.devicePackages("install", "test.standin.starminer:10");
        UpdateChecker.createInstance(StartHost.app()).checkAppsUpdateInfo(new UpdateProperty().setIsBatch(true), null);
        host.launch(UserScreens.userCentre());
        host.run(4000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains(UserScreens.string("update_hint").replace("%1$s", "1")));
    }
}
