package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
 * Job E10: an event page in the app's web view with its JS navigation bridge (a page's call opens
 * a live zone's page), and a news article on the black-navigation-bar page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class E10_EventPageTest {
    private static final String EVENT = "http://event.example/activity/1";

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

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void E10_eventPageBridgeOpensALiveZone() throws Exception {
        Intent intent = new Intent(StartHost.app(), BaseSecondActivity.class);
        intent.putExtra(BaseSecondActivity.FRAGMENT_NAME_KEY, "com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment");
        intent.putExtra("url", EVENT);
        intent.putExtra("title_name", "Summer event");
        Activity page = host.launch(intent);
        host.run(1500);

        WebView web = webView(page.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(EVENT, shadowOf(web).getLastLoadedUrl());
        Object bridge = shadowOf(web).getJavascriptInterface("InnerNavigationJsInterface");
        assertNotNull(bridge);

        // the page's script calls the bridge from the web view's thread
        Thread js = new Thread(() -> {
            try {
                bridge.getClass().getMethod("toLiveZoneDetail", String.class, String.class).invoke(bridge, "902", "Paper Racer zone");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        js.start();
        js.join();
        host.run(3000);

        // the zone's page, with its banner and rooms
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains("80 watching"));
        assertTrue(texts, texts.contains("Fold and go"));
    }

    @Test
    public void E10_newsArticleOpensOnTheBlackNaviBarPage() throws Exception {
        String article = "http://news.example/article/701?info_type=2";
        Intent intent = new Intent("com.meizu.flyme.gamecenter.black_navi_bar");
        intent.setClassName(StartHost.app(), "com.meizu.util.WebSiteBlackNaviBarActivity");
        intent.setData(Uri.parse("website://" + StartHost.app().getPackageName() + "?url=" + Uri.encode(article) + "&title=News"));
        Activity page = host.launch(intent);
        host.run(1500);

        WebView web = webView(page.getWindow().getDecorView());
        assertNotNull(web);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded != null && loaded.startsWith("http://news.example/article/701"));
    }

    private Activity eventPage() throws Exception {
        return page("com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment", EVENT, "Summer event");
    }

    private Activity page(String fragment, String url, String title) throws Exception {
        Intent intent = new Intent(StartHost.app(), BaseSecondActivity.class);
        intent.putExtra(BaseSecondActivity.FRAGMENT_NAME_KEY, fragment);
        intent.putExtra("url", url);
        intent.putExtra("title_name", title);
        Activity page = host.launch(intent);
        host.run(1500);
        return page;
    }

    /** The web view fails to load the page (its host can't be found): the error, then the end. */
    private void failToLoad(WebView web, String url) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        client.onPageFinished(web, url);
        host.run(500);
    }

    private static boolean showsLoadError() {
        String texts = String.join("\n", StartHost.texts());
        return texts.contains(StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.server_error))
                || texts.contains(StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.network_error));
    }

    @Test
    public void E10_eventPageThatFailsToLoadKeepsItsRetry() throws Exception {
        Activity page = eventPage();
        WebView web = webView(page.getWindow().getDecorView());
        assertNotNull(web);
        failToLoad(web, EVENT);
        assertTrue(String.join("\n", StartHost.texts()), showsLoadError());
    }

    @Test
    public void E10_h5PageThatFailsToLoadKeepsItsRetry() throws Exception {
        String url = "http://web.example/help/1";
        Activity page = page("com.meizu.cloud.app.fragment.BaseHtmlFragment", url, "Help");
        WebView web = webView(page.getWindow().getDecorView());
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        failToLoad(web, url);
        assertTrue(String.join("\n", StartHost.texts()), showsLoadError());
    }

    @Test
    public void E10_eventPageHidesTheStatusBarFromItsScript() throws Exception {
        Activity page = eventPage();
        WebView web = webView(page.getWindow().getDecorView());
        assertNotNull(web);
        Object bridge = shadowOf(web).getJavascriptInterface("EventJavascriptInterface");
        assertNotNull(bridge);
        Throwable[] failure = new Throwable[1];
        // the page's script calls the bridge from the web view's thread
        Thread js = new Thread(() -> {
            try {
                bridge.getClass().getMethod("hideStatusBar").invoke(bridge);
            } catch (java.lang.reflect.InvocationTargetException e) {
                failure[0] = e.getCause();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        js.start();
        js.join();
        host.run(500);
        assertNull(String.valueOf(failure[0]), failure[0]);
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }
}
