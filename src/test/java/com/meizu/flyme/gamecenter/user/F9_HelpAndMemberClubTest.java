package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ruiwei.rv.gamecenter.StartHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job F9: help and customer service (GameRechargeHelpFragment) and the member club
 * (GameMGCFragment), opened as the user centre opens them, load their pages in the web view; the
 * help page uploads a picture picked from the gallery and hands the page its address.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F9_HelpAndMemberClubTest {
    static final String HELP = "com.meizu.flyme.gamecenter.fragment.GameRechargeHelpFragment";
    static final String CLUB = "com.meizu.flyme.gamecenter.fragment.GameMGCFragment";

    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        StartHost.prepareDevice();
        host = new StartHost();
        UserScreens.signIn();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void F9_helpPageAndMemberClubLoadTheirPages() throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("url", "http://help.example/cs/index.html");
        host.launch(UserScreens.page(HELP, args));
        host.run(2000);
        WebView web = webView(host.top().getWindow().getDecorView());
        assertNotNull(web);
        assertEquals("http://help.example/cs/index.html", Shadows.shadowOf(web).getLastLoadedUrl());

        // the page's file input: the gallery answers the picker, the page hands the picture to imageUpload
        File file = new File(StartHost.app().getCacheDir(), "shot.png");
        ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "png", file);
        StartHost.picture = Uri.fromFile(file);
        Uri[][] picked = new Uri[1][];
        Shadows.shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> picked[0] = uris, null);
        host.run(500);
        byte[] picture = Files.readAllBytes(new File(picked[0][0].getPath()).toPath());
        Object page = Shadows.shadowOf(web).getJavascriptInterface("EventJavascriptInterface");
        page.getClass().getMethod("imageUpload", String.class, String[].class, String[].class, String.class).invoke(page, "pic",
                new String[]{"image"}, new String[]{Base64.encodeToString(picture, Base64.NO_WRAP)}, "https://service.example/cs/upload");
        host.run(2000);
        Matcher url = Pattern.compile("javascript:onImageUploadResponse\\('pic', '.*\"url\":\"([^\"]+)\".*").matcher(Shadows.shadowOf(web).getLastLoadedUrl());
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl(), url.matches());
        try (InputStream in = new URL(url.group(1)).openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }

        args = new android.os.Bundle();
        args.putString("url", "http://mgc.example/club.html");
        host.launch(UserScreens.page(CLUB, args));
        host.run(2000);
        web = webView(host.top().getWindow().getDecorView());
        assertNotNull(web);
        assertNotNull(Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
