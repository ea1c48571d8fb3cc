package com.meizu.flyme.gamecenter.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.share.handler.WXHandler;
import com.meizu.cloud.base.app.BaseActivity;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import standin.GameServer;
import standin.StandInAccount;
import standin.WeChatStandIn;

import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Job E12: the app asks WeChat to subscribe the player to a game's messages (the server hands the
 * request's template, scene and reserved value); WeChat answers through WXEntryActivity, which
 * reports the player's open id to the server and closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class E12_WeChatSubscribeCallbackTest {
    private static final String UID = "10001";

    private GameServer server;
    private StartHost host;
    private ActivityController<BaseActivity> asker;

    @Before
    public void setUp() {
        server = GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.close();
        if (asker != null) {
            asker.pause().stop().destroy();
        }
    }

    /**
     * The app's request, as a roll message's WeChat subscription sends it (RollMsgWrapper passes
     * its forward info's id): the server's parameters are kept for WeChat's answer.
     */
    private void askToSubscribe(int forwardId) throws Exception {
        asker = Robolectric.buildActivity(BaseActivity.class);
        asker.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        asker.setup();
        WXHandler.toConfirmWxSubscription(asker.get(), forwardId);
        host.run(2500);
    }

    /**
     * WeChat's answer reaches WXEntryActivity. The served WeChat SDK (6.8.0) no longer hands a
     * subscribe-message answer (command 18) on from handleIntent, so the answer read from WeChat's
     * bundle goes to the activity's handler as the SDK the app was written for did.
     */
    private Activity answer(String openId, boolean confirm) throws Exception {
        Intent intent = WeChatStandIn.subscribeAnswer(StartHost.app(), StartHost.app().getPackageName(),
                openId, "game-news-template", WXHandler.scene, WXHandler.reserved, confirm);
        Activity entry = host.launch(intent);
        host.run(500);
        ((IWXAPIEventHandler) entry).onResp(new SubscribeMessage.Resp(intent.getExtras()));
        host.run(2500);
        return entry;
    }

    @Test
    public void E12_confirmedSubscriptionReachesTheServer() throws Exception {
        StandInAccount.signIn(StartHost.app());
        // Lantern Path's first roll message
        askToSubscribe(14001);
        assertEquals("gc-" + UID, WXHandler.reserved);

        Activity entry = answer("open-id-1", true);

        assertTrue(String.join("\n", host.log()), entry instanceof WXEntryActivity);
        assertTrue(entry.isFinishing());
        List<JSONObject> subs = server.wechatSubscriptions(UID);
        assertEquals(subs.toString(), 1, subs.size());
        assertEquals(140, subs.get(0).getIntValue("app_id"));
        assertEquals("open-id-1", subs.get(0).getString("openid"));
    }

    @Test
    public void E12_cancelledSubscriptionSendsNothing() throws Exception {
        StandInAccount.signIn(StartHost.app());
        askToSubscribe(14001);
        int before = server.hits("thirdAuthorized/callback");

        Activity entry = answer("open-id-2", false);

        assertTrue(entry.isFinishing());
        assertEquals(before, server.hits("thirdAuthorized/callback"));
    }

    @Test
    public void E12_signedOutAnswerSendsNothing() throws Exception {
        StandInAccount.signIn(StartHost.app());
        askToSubscribe(14001);
        StandInAccount.signOut(StartHost.app());
        int subscribed = server.wechatSubscriptions(UID).size();

        Activity entry = answer("open-id-3", true);

        assertTrue(entry.isFinishing());
        assertEquals(subscribed, server.wechatSubscriptions(UID).size());
    }
}
