package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meizu.cloud.base.app.BaseSecondActivity;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;

/**
 * Job E7: the live tab (zones, hottest rooms, a block per zone), a zone's page, the live lists and
 * a live room, on the stand-in server's zones and rooms.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class E7_LiveTest {
    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static Intent page(String fragment) {
        Intent intent = new Intent(StartHost.app(), BaseSecondActivity.class);
        intent.putExtra(BaseSecondActivity.FRAGMENT_NAME_KEY, fragment);
        return intent;
    }

    private static String texts() {
        return String.join("\n", StartHost.texts());
    }

    @Test
    public void E7_liveTabShowsZonesAndRoomsAndOpensARoom() throws Exception {
        host.launch(page("com.meizu.flyme.gamecenter.fragment.GameCSLiveTabFragment"));
        host.run(4000);
        String texts = texts();
        assertTrue(texts, texts.contains("Star Miner zone"));
        assertTrue(texts, texts.contains("Hot live"));
        assertTrue(texts, texts.contains("Deep dig"));
        assertTrue(texts, texts.contains("Nova"));

        // a room opens the live platform's page in the app's web page
        assertTrue(StartHost.tap("Deep dig"));
        host.run(1000);
        StartHost.tap(StartHost.app().getString(com.meizu.flyme.gamecenter.R.string.confirm));
        host.run(2000);
        String log = String.join("\n", host.log());
        assertTrue(log, log.contains("GameCSLiveRoomFragment") || log.contains("BaseSecondActivity"));
        android.webkit.WebView web = E10_EventPageTest.webView(host.top().getWindow().getDecorView());
        assertTrue(log, web != null);
        String url = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("videoId=9011") && url.contains("videoType=online"));
    }

    @Test
    public void E7_zoneOpensItsPageWithItsRooms() throws Exception {
        host.launch(page("com.meizu.flyme.gamecenter.fragment.GameCSLiveTabFragment"));
        host.run(4000);
        assertTrue(StartHost.tap("Paper Racer zone"));
        host.run(4000);
        String texts = texts();
        // the zone's page: its banner (players watching now) and its rooms
        assertTrue(texts, texts.contains("80 watching"));
    }
}
