package com.meizu.compaign.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.WebView;

import com.meizu.compaign.hybrid.manager.WhiteListManager;
import com.meizu.compaign.sdkcommon.utils.ConfigurationUtils;
import com.meizu.compaign.sdkcommon.utils.SdkNetworkManager;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import standin.StandInAccount;

/**
 * H2: the page calls a JS bridge handler (and an event) and gets its answer through FlymeJS: the
 * SDK's version, the signed-in account and its token, a file written from the page's bytes, the
 * public token of the page's client; signed out, no token.
 */
@RunWith(RobolectricTestRunner.class)
public class H2_BridgeHandlerTest {
    private static final String PAGE = "http://web.example/event/index.html";
    private static final String OTHER_PAGE = "http://ads.example/offer.html";

    @Before
    public void freshWhiteList() throws Exception {
        // the white list is a process-wide singleton bound to the first context
        Field instance = WhiteListManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The page's hybrid, as the last openPage made it. */
    private Hybrid hybrid;

    private WebView openPage(Activity activity) {
        return openPage(activity, PAGE);
    }

    private WebView openPage(Activity activity, String page) {
        HybridFilter.addWhiteList(activity, "web.example");
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        hybrid = (Hybrid) HybridFactory.create(activity, webView, null);
        Intent intent = new Intent();
        intent.putExtra("url", page);
        hybrid.configAll(intent);
        return webView;
    }

    private boolean pageCalls(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The page's call, and the answer it gets (the last url the page loads). */
    private static String call(StartHost host, WebView webView, String handler, String method, String value, int sn)
            throws Exception {
        String url = "flyme://com.meizu.compaign.hybrid.handler." + handler + "/" + method + "?req_sn=" + sn
                + (value == null ? "" : "&value=" + Uri.encode(value));
        assertTrue(url, shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        String answer = null;
        for (int i = 0; i < 100 && (answer == null || !answer.contains("\"res_sn\":\"" + sn + "\"")); i++) {
            host.run(50);
            answer = shadowOf(webView).getLastLoadedUrl();
        }
        assertTrue(method + ": " + answer, answer.startsWith("javascript:FlymeJS.invokeWeb('com.meizu.compaign.hybrid.handler."
                + handler + "/" + method + "','") && answer.contains("\"res_sn\":\"" + sn + "\""));
        return answer;
    }

    @Test
    public void handlerAnswersThePage() throws Exception {
        // signed in, the page is opened by a website: link as another app sends it
        StandInAccount.signIn(StartHost.app());
        StartHost host = new StartHost();
        try {
            host.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("website://open?url=" + Uri.encode(PAGE) + "&title=Event"))
                    .setPackage(StartHost.app().getPackageName()));
            host.run(500);
            WebView webView = host.top().findViewById(R.id.web_container);
            assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

            assertTrue(call(host, webView, "SdkInfoUrlHandler", "getSdkVersionName", null, 7).endsWith("'{\"res_sn\":\"7\",\"value\":\"2.4.7\"}')"));
            assertTrue(call(host, webView, "AccountUrlHandler", "isLogin", null, 8).contains("\"value\":1"));
            assertTrue(call(host, webView, "AccountUrlHandler", "requestToken", "{\"force\":false}", 9)
                    .contains("\"value\":\"" + StandInAccount.data().getString("token") + "\""));

            // the system tool writes the page's bytes to a file of the cache and answers its path
            String answer = call(host, webView, "SystemToolUrlHandler", "base64ToFile",
                    "{\"base64Str\":\"" + Base64.encodeToString("page bytes".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)
                            + "\",\"flag\":0,\"fileName\":\"note.txt\"}", 10);
            File file = new File(StartHost.app().getCacheDir(), "runtime/note.txt");
            assertTrue(answer, answer.contains("\"value\":\"" + file.getAbsolutePath() + "\""));
            assertEquals("page bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // a name leading out of the cache is refused: an answer without a path
            assertTrue(call(host, webView, "SystemToolUrlHandler", "base64ToFile",
                    "{\"base64Str\":\"eA==\",\"flag\":0,\"fileName\":\"../note.txt\"}", 11).endsWith("'{\"res_sn\":\"11\"}')"));

            // the pay account's public token of the page's client, from the signed-in account; an unknown client gets none
            String client = "{\"clientId\":\"standin-event\",\"redirectUri\":\"" + PAGE + "\"}";
            answer = call(host, webView, "CpAccountUrlHandler", "requestToken", client, 12);
            assertTrue(answer, answer.contains("\"open_id\":\"") && answer.contains("\"access_token\":\""));
            assertTrue(call(host, webView, "CpAccountUrlHandler", "requestToken", client.replace("standin-event", "other"), 13)
                    .endsWith("'{\"res_sn\":\"13\"}')"));
            // signed out, the sign-in screen (no activity here) is cancelled: both answer without a token
            StandInAccount.signOut(StartHost.app());
            assertTrue(call(host, webView, "AccountUrlHandler", "requestToken", "{\"force\":false}", 14).endsWith("'{\"res_sn\":\"14\"}')"));
            assertTrue(call(host, webView, "CpAccountUrlHandler", "requestToken", client, 15).endsWith("'{\"res_sn\":\"15\"}')"));
        } finally {
            host.close();
        }
    }

    @Test
    public void backEventGoesToTheListeningPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = openPage(activity);

        pageCalls(webView, "flyme://com.meizu.compaign.hybrid.event.MBack/listen");
        hybrid.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:FlymeJS.notifyWeb('com.meizu.compaign.hybrid.event.MBack'"));
    }

    @Test
    public void networkEventStopsWhenThePageIsDestroyed() throws Exception {
        // the network manager is a process-wide singleton bound to the first context
        Field manager = SdkNetworkManager.class.getDeclaredField("sManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = openPage(activity);

        pageCalls(webView, "flyme://com.meizu.compaign.hybrid.event.NetworkEvent/listen");
        shadowOf(Looper.getMainLooper()).idle();
        String last = shadowOf(webView).getLastLoadedUrl();
        assertTrue(last, last.startsWith("javascript:FlymeJS.notifyWeb('com.meizu.compaign.hybrid.event.NetworkEvent'"));
        hybrid.onDestroy();
        // the network goes away after the page is gone: nothing more is sent to it
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void otherSchemesLoadNormally() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = openPage(activity);
        assertFalse(pageCalls(webView, "http://web.example/next.html"));
    }

    @Test
    public void pageShowsTheStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WebView webView = openPage(activity);

        assertTrue(pageCalls(webView, "flyme://com.meizu.compaign.hybrid.handler.CommonUIUrlHandler/showStatusBar?value="
                + Uri.encode("{\"on\":true}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void pageOutsideTheWhiteListIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfigurationUtils.putStringSet(activity, "whitelist_key", Collections.singleton("other.example"));
        ConfigurationUtils.putLong(activity, "whitelist_udpate_time_key", System.currentTimeMillis());
        WebView webView = openPage(activity, OTHER_PAGE);

        pageCalls(webView, "flyme://com.meizu.compaign.hybrid.handler.SdkInfoUrlHandler/getSdkVersionName?req_sn=8");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OTHER_PAGE, shadowOf(webView).getLastLoadedUrl());
    }
}
