package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;

/** Job G6: claim a game's gift from its welfare detail screen, signed in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G6_ClaimGiftTest {
    static final String WELFARE = "com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity";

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

    private static int claims() {
        return GameServer.start().hits("oauth/user/gift/add/401") + GameServer.start().hits("oauth/user/gift/receive/401");
    }

    @Test
    public void G6_claimAGiftFromTheWelfareDetail() throws Exception {
        StartHost.signInIfPresent(StartHost.app());
        // A gift is claimed only for an installed game (otherwise the app asks to install it first).
        PackageInfo game = new PackageInfo();
        game.packageName = "test.standin.starminer";
        game.versionCode = 12;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(StartHost.app().getPackageManager()).installPackage(game);
        host.launch(new Intent().setClassName(StartHost.app(), WELFARE).putExtra("app.id", "101"));
        host.run(4000);
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Starter pack"));
        int before = claims();
        assertTrue(texts, StartHost.tap(StartHost.app().getString(R.string.gift_draw)));
        host.run(3000);
        assertTrue(host.log() + "\n" + DetailScreens.texts(), claims() > before);
    }
}
