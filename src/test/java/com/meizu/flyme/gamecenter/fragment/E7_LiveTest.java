package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

    @Test
    public void E7_liveTabZonesShowTheirIcons() throws Exception {
        host.launch(page("com.meizu.flyme.gamecenter.fragment.GameCSLiveTabFragment"));
        host.run(4000);
        // the zone's cell shows the zone's icon, not the placeholder it was inflated with
        View cell = zoneCell(host.top().getWindow().getDecorView(), "Star Miner zone");
        assertTrue(texts(), cell != null);
        Drawable icon = ((ImageView) cell.findViewById(com.ruiwei.rv.gamecenter.R.id.game_live_zone_item_icon)).getDrawable();
        int from = icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
        assertTrue("icon from resource " + from, icon != null
                && from != com.ruiwei.rv.gamecenter.R.drawable.lists_placeholder
                && from != com.ruiwei.rv.gamecenter.R.drawable.ic_default_live_zone_item);
    }

    private static View zoneCell(View view, String name) {
        if (view.getId() == com.ruiwei.rv.gamecenter.R.id.game_live_zone_item_appname
                && name.equals(String.valueOf(((TextView) view).getText()))) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = zoneCell(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
