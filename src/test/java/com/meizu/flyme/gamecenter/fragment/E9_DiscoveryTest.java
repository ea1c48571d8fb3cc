package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
 * Job E9: the discovery page lists the stand-in's entries; its entries open the best list, the
 * guides (one tab per hot game, articles of the first) and the game videos.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E9_DiscoveryTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        host = new StartHost();
        // the "Discover" tab of the main pager's Explore page (playdiscover, a block list): its
        // channel entry "Discovery" opens the discovery page (GameBlockGotoPageUtil)
        host.launch(ScreenHost.screen("GameSimpleBlockListFragment", ScreenHost.API + "/games/public/playdiscover/layout"));
        host.run(3000);
        assertTrue(ScreenHost.texts(), StartHost.tap("Discovery"));
        host.run(3000);
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    @Test
    public void E9_discoveryListsItsEntries() throws Exception {
        String texts = ScreenHost.texts();
        assertTrue(ScreenHost.hits("public/discovery/layout") > 0);
        assertTrue(texts, texts.contains("Best picks"));
        assertTrue(texts, texts.contains("Guides"));
        assertTrue(texts, texts.contains("Game videos"));
    }

    @Test
    public void E9_bestListShowsItsGames() throws Exception {
        assertTrue(ScreenHost.texts(), StartHost.tap("Best picks"));
        host.run(3000);
        String texts = topTexts();
        assertTrue(ScreenHost.hits("public/best/layout") > 0);
        assertTrue(texts, texts.contains("Tiny Kingdom"));
        assertTrue(texts, texts.contains("Sky Farm"));
        assertFalse(texts, texts.contains("Paper Racer"));
    }

    @Test
    public void E9_guidesShowAHotGameTabEachAndTheGuides() throws Exception {
        assertTrue(ScreenHost.texts(), StartHost.tap("Guides"));
        host.run(4000);
        String texts = topTexts();
        assertTrue(texts, texts.contains("All games"));
        assertTrue(texts, texts.contains("Ocean Cards"));
        assertTrue(texts, texts.contains("Star Miner: where the gold planets are"));
        assertTrue(texts, texts.contains("Paper Racer: fold before the rain"));
        // a review and a video are not guides
        assertFalse(texts, texts.contains("Tiny Kingdom reviewed"));
        assertFalse(texts, texts.contains("Star Miner in two minutes"));
    }

    @Test
    public void E9_videosShowTheVideos() throws Exception {
        assertTrue(ScreenHost.texts(), StartHost.tap("Game videos"));
        host.run(4000);
        String texts = topTexts();
        assertTrue(texts, texts.contains("Star Miner in two minutes"));
        assertTrue(texts, texts.contains("Ocean Cards: a first hand"));
        assertFalse(texts, texts.contains("Star Miner: where the gold planets are"));
    }

    @Test
    public void E9_aHotGameTabShowsThatGamesGuidesOnly() throws Exception {
        StartHost.tap("Guides");
        host.run(4000);
        assertTrue(topTexts(), StartHost.tap("Paper Racer"));
        host.run(3000);
        assertTrue(ScreenHost.hits("public/article/102/1/articlelist") > 0);
        // the pager keeps the pages beside it: read the Paper Racer page alone
        androidx.fragment.app.Fragment page = gamePage(
                ((androidx.fragment.app.FragmentActivity) host.top()).getSupportFragmentManager(), 102);
        assertTrue(ScreenHost.fragments(host.top()), page != null);
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(page.getView(), out);
        String texts = String.join("\n", out);
        assertTrue(texts, texts.contains("Paper Racer: fold before the rain"));
        assertFalse(texts, texts.contains("Star Miner: digging without a drill"));
    }

    @Test
    public void E9_serverOpeningsShowTheServerDays() throws Exception {
        assertTrue(StartHost.tap("Server openings"));
        host.run(3000);
        String texts = topTexts();
        assertTrue(texts, texts.contains("Today"));
        assertTrue(texts, texts.contains("Tomorrow"));
    }

    @Test
    public void E9_aGuideOpensItsPage() throws Exception {
        StartHost.tap("Guides");
        host.run(4000);
        assertTrue(topTexts(), StartHost.tap("Paper Racer: fold before the rain"));
        host.run(2000);
        assertTrue(host.top().getIntent().getStringExtra("fragment_name"),
                host.top().getIntent().getStringExtra("fragment_name").endsWith("BaseHtmlFragment"));
        android.webkit.WebView web = webView(host.top().getWindow().getDecorView());
        assertTrue(ScreenHost.tree(), web != null);
        String loaded = org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.startsWith("http://news.example/guide/752?from=game&cuid="));
    }

    private static android.webkit.WebView webView(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The hot game page (HotGameMultiFragment) of the given game, among the shown fragments. */
    private static androidx.fragment.app.Fragment gamePage(androidx.fragment.app.FragmentManager manager, int appId) {
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (f instanceof HotGameMultiFragment && f.getArguments() != null
                    && f.getArguments().getInt("app_id", -1) == appId && f.getView() != null) {
                return f;
            }
            androidx.fragment.app.Fragment found = gamePage(f.getChildFragmentManager(), appId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Texts the screen on top shows (not those of the screens below it). */
    private String topTexts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(host.top().getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
