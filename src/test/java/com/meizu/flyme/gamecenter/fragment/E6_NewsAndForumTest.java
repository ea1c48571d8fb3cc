package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job E6: the news tab (GameNewsFragment, a hybrid web page), the forum tab (the web page of the
 * BBS tab) and a forum page opened from a block (GameForumFragment): each loads its page in its
 * web view (Robolectric's web view loads nothing; its last URL is what the page asked for).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E6_NewsAndForumTest {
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

    private static String loaded() {
        WebView webView = (WebView) ScreenHost.findKind(WebView.class);
        assertNotNull("no web view", webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void E6_newsTabLoadsTheNewsPage() throws Exception {
        // as the main pager makes the news tab
        host.launch(ScreenHost.screen("GameNewsFragment", "http://news.game.example/index"));
        host.run(2000);
        assertEquals("http://news.game.example/index", loaded());
    }

    @Test
    public void E6_forumTabLoadsTheForumPage() throws Exception {
        // as the main pager makes a tab page (GameMixFragment) with the stand-in's forum tab
        com.meizu.cloud.app.request.model.MixTab forum = new com.meizu.cloud.app.request.model.MixTab();
        forum.name = "Forum";
        forum.type = "bbs";
        forum.page_type = "bbs";
        forum.url = "/games/public/bbs/index";
        java.util.ArrayList<com.meizu.cloud.app.request.model.MixTab> tabs = new java.util.ArrayList<>();
        tabs.add(forum);
        Intent intent = ScreenHost.screen("GameMixFragment", null);
        intent.putParcelableArrayListExtra("mix_tabs", tabs);
        host.launch(intent);
        host.run(2000);
        assertEquals("http://api.game.example/games/public/bbs/index", loaded());
    }

    @Test
    public void E6_forumPageOfABlockLoadsItsUrlUnderItsTitle() throws Exception {
        Intent intent = ScreenHost.screen("GameForumFragment", "http://bbs.game.example/thread/1");
        intent.putExtra("title_name", "Star Miner forum");
        host.launch(intent);
        host.run(2000);
        assertEquals("http://bbs.game.example/thread/1", loaded());
        assertTrue(ScreenHost.texts(), ScreenHost.texts().contains("Star Miner forum"));
    }
}
