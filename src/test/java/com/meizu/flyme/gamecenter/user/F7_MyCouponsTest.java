package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import standin.GameServer;

/**
 * Job F7: my coupons (MyCouponActivity, started as the user centre's coupon row and
 * MyCouponActivity.jump2Me start it) list the coupons the account holds on the server, an expired
 * one on the used-or-expired page, to which a coupon asked by id (from a message) turns; signed out
 * the screen asks to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F7_MyCouponsTest {
    static final String COUPONS = "com.meizu.flyme.gamecenter.activity.MyCouponActivity";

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
    public void F7_myCouponsListTheClaimedCouponsAndOpenAnExpiredOneById() throws Exception {
        UserScreens.signIn();
        UserScreens.earlier("/games/oauth/coupon/task/collect?task_id=501");
        // as a coupon message opens it: the task id as a long
        host.launch(UserScreens.activity(COUPONS).putExtra("from_app", "test").putExtra("coupon_id", 1541L));
        host.run(3000);
        assertEquals(COUPONS, host.top().getClass().getName());
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("5 off"));
        // the expired coupon is on the used-or-expired page, which the coupon by id turns to
        assertTrue(texts, texts.contains("3 off (expi"));
        assertEquals(UserScreens.string("expired_coupon_hint"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutCouponsAskToSignIn() throws Exception {
        UserScreens.signOut();
        host.launch(UserScreens.activity(COUPONS));
        host.run(2000);
        assertTrue(String.valueOf(host.log()), UserScreens.askedToSignIn(host));
        String texts = UserScreens.texts();
        assertFalse(texts, texts.contains("5 off"));
    }
}
