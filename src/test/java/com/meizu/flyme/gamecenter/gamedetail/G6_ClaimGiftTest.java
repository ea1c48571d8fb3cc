package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

/** Job G6: claim a game's gift and coupon from its welfare detail screen, signed in. */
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

    private static int hits(String path) {
        return GameServer.start().hits(path);
    }

    private static boolean tapLast(String text) {
        List<View> found = new ArrayList<>();
        for (View root : StartHost.windows()) {
            collect(root, text, found);
        }
        if (found.isEmpty()) {
            return false;
        }
        View target = found.get(found.size() - 1);
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        return target.performClick();
    }

    private static void collect(View view, String text, List<View> into) {
        if (view instanceof TextView && view.isShown() && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            into.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, into);
            }
        }
    }

    /**
     * Signed in at member level 1 (the stand-in's level is one above the gifts claimed): claims
     * Frost Keep's plain gift, is refused its level-3 gift by the member-level check (now level 2),
     * and claims a coupon.
     */
    @Test
    public void G6_claimAGiftAndACouponFromTheWelfareDetail() throws Exception {
        StartHost.signInIfPresent(StartHost.app());
        // A gift is claimed only for an installed game (otherwise the app asks to install it first).
        PackageInfo game = new PackageInfo();
        game.packageName = "test.standin.frostkeep";
        game.versionCode = 2;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(StartHost.app().getPackageManager()).installPackage(game);
        host.launch(new Intent().setClassName(StartHost.app(), WELFARE).putExtra("app.id", "171"));
        host.run(4000);
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Winter cloak") && texts.contains("Keeper's crown") && texts.contains("20% off"));
        String claim = StartHost.app().getString(R.string.gift_draw);

        int cloak = hits("oauth/user/gift/add/1771") + hits("oauth/user/gift/receive/1771");
        assertTrue(texts, StartHost.tap(claim));
        host.run(3000);
        assertEquals(host.log() + "\n" + DetailScreens.texts(), cloak + 1, hits("oauth/user/gift/add/1771") + hits("oauth/user/gift/receive/1771"));

        assertTrue(DetailScreens.texts(), StartHost.tap(claim));
        host.run(3000);
        texts = DetailScreens.texts();
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.detail_welfrate_faile2_grab, 3)));
        assertEquals(0, hits("oauth/user/gift/add/1772") + hits("oauth/user/gift/receive/1772"));
        assertTrue(StartHost.tap(StartHost.app().getString(android.R.string.ok)) || StartHost.tap(StartHost.app().getString(R.string.confirm)));
        host.run(500);

        int coupons = hits("oauth/coupon/task/collect");
        // the coupon's button is the last "Claim" of the screen (the level-3 gift's comes first)
        assertTrue(DetailScreens.texts(), tapLast(StartHost.app().getString(R.string.obtain)));
        host.run(3000);
        assertEquals(DetailScreens.texts(), coupons + 1, hits("oauth/coupon/task/collect"));
    }
}
