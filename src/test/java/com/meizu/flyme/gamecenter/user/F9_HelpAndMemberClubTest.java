package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ruiwei.rv.gamecenter.StartHost;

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
 * (GameMGCFragment), opened as the user centre opens them, load their pages in the web view.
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

        args = new android.os.Bundle();
        args.putString("url", "http://mgc.example/club.html");
        host.launch(UserScreens.page(CLUB, args));
        host.run(2000);
        web = webView(host.top().getWindow().getDecorView());
        assertNotNull(web);
        assertNotNull(Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
