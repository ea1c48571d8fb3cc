package com.meizu.compaign.hybrid.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.meizu.compaign.hybrid.HybridFactory;
import com.meizu.compaign.hybrid.HybridFilter;
import com.meizu.compaign.hybrid.manager.WhiteListManager;
import com.meizu.compaign.sdkcommon.utils.FileLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * H3: a page has an APK downloaded and installed, and follows the progress through its event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H3_PageApkDownloadTest {
    private static final String PAGE = "http://web.example/event/index.html";
    @Before
    public void setUp() throws Exception {
        Field instance = WhiteListManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void pageDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridFilter.addWhiteList(activity, "web.example");
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        Intent intent = new Intent();
        intent.putExtra("url", PAGE);
        HybridFactory.create(activity, webView, null).configAll(intent);

        // the server stand-in's APK of a game of its data
        String address = "http://res.example/apk/test.standin.starminer-12.apk";
        String value = "{\"packageName\":\"test.standin.starminer\",\"versionCode\":12,\"address\":\"" + address + "\"}";
        FileLoader loader = FileLoader.getInstance(activity);
        final Set<Integer> seen = Collections.synchronizedSet(new HashSet<Integer>());
        final int[] progress = {0};
        loader.addListener(new FileLoader.IFileLoaderListener() {
            @Override
            public void onUpdate(Map<String, FileLoader.LoadState> result) {
                FileLoader.LoadState state = result.get("test.standin.starminer");
                if (state != null) {
                    seen.add(state.getStatus());
                    progress[0] = Math.max(progress[0], state.getProgress());
                }
            }
        });
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "flyme://com.meizu.compaign.hybrid.event.AppLoadingEvent/loadInstallAppWithAddress?req_sn=3&value=" + Uri.encode(value));

        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (seen.contains(FileLoader.INSTALL_ERROR) || seen.contains(FileLoader.INSTALL_COMPLETE)
                    || seen.contains(FileLoader.LOAD_ERROR)) {
                break;
            }
            Thread.sleep(50);
        }
        assertTrue("statuses " + seen, seen.contains(FileLoader.LOAD_COMPLETE) || seen.contains(FileLoader.INSTALLING));
        assertTrue("statuses " + seen, seen.contains(FileLoader.INSTALL_ERROR) || seen.contains(FileLoader.INSTALL_COMPLETE));
        assertEquals(100, progress[0]);
    }
}
