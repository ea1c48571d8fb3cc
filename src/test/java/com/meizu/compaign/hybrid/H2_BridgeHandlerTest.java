package com.meizu.compaign.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.meizu.compaign.hybrid.manager.WhiteListManager;
import com.meizu.compaign.sdkcommon.utils.ConfigurationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * H2: the page calls a JS bridge handler (and an event) and gets its answer through FlymeJS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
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

    private WebView openPage(Activity activity) {
        return openPage(activity, PAGE);
    }

    private WebView openPage(Activity activity, String page) {
        HybridFilter.addWhiteList(activity, "web.example");
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        AbsHybrid hybrid = HybridFactory.create(activity, webView, null);
        Intent intent = new Intent();
        intent.putExtra("url", page);
        hybrid.configAll(intent);
        return webView;
    }

    private boolean pageCalls(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void handlerAnswersThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = openPage(activity);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        assertTrue(pageCalls(webView, "flyme://com.meizu.compaign.hybrid.handler.SdkInfoUrlHandler/getSdkVersionName?req_sn=7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:FlymeJS.invokeWeb('com.meizu.compaign.hybrid.handler.SdkInfoUrlHandler/getSdkVersionName',"
                + "'{\"res_sn\":\"7\",\"value\":\"2.4.7\"}')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backEventGoesToTheListeningPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridFilter.addWhiteList(activity, "web.example");
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        Hybrid hybrid = (Hybrid) HybridFactory.create(activity, webView, null);
        Intent intent = new Intent();
        intent.putExtra("url", PAGE);
        hybrid.configAll(intent);

        pageCalls(webView, "flyme://com.meizu.compaign.hybrid.event.MBack/listen");
        hybrid.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:FlymeJS.notifyWeb('com.meizu.compaign.hybrid.event.MBack'"));
    }

    @Test
    public void otherSchemesLoadNormally() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = openPage(activity);
        assertFalse(pageCalls(webView, "http://web.example/next.html"));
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
