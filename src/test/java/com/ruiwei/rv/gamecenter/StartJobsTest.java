package com.ruiwei.rv.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs A1 and A2 from the launcher, as a device starts the app: the host launches an intent and
 * the app's own Application, activities and routing do the rest.
 */
@RunWith(AppRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {

    private static final String MAIN = "com.meizu.flyme.gamecenter.activity.GameMainActivity";
    private static final String SECOND = "com.meizu.cloud.base.app.BaseSecondActivity";
    private static final String SPLASH = "com.meizu.flyme.gamecenter.activity.GameSplashActivity";
    private static final String WIZARD = "com.meizu.flyme.gamecenter.activity.GameWizardActivity";

    private StartHost host;

    @Before
    public void setUp() {
        Assume.assumeTrue("the launcher is not in the build yet", present(MAIN));
        StartHost.startServerIfPresent();
        StartHost.prepareDevice();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    private static boolean present(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** An earlier run in which the user accepted the agreement. */
    private static void agreementAccepted() {
        StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .edit().putBoolean("agreement_confirmed", true).commit();
    }

    private static boolean pressPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return true;
        }
        if (dialog instanceof android.app.AlertDialog && dialog.isShowing()) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            return true;
        }
        return false;
    }

    private List<String> started() {
        List<String> out = new ArrayList<>();
        for (String line : host.log()) {
            if (line.startsWith("start ")) {
                out.add(line.substring(6));
            }
        }
        return out;
    }

    private static boolean anyStartsWith(List<String> lines, String prefix) {
        for (String line : lines) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String hostedFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                return fragment.getClass().getName();
            }
        }
        return null;
    }

    @Test
    public void A1_startShowsAgreementThenSplashThenGuideOrMainPager() throws Exception {
        host.launch(StartHost.launcherIntent());
        host.run(1500);

        // first run: the agreement and permission dialog, nothing else yet
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.user_agreement_title)));
        assertFalse(anyStartsWith(started(), SPLASH));
        assertTrue(pressPositive());
        host.run(5000);

        // accepted: remembered, the splash ran, then the guide or the main pager
        assertTrue(StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .getBoolean("agreement_confirmed", false));
        assertTrue(started().toString(), anyStartsWith(started(), SPLASH));
        if (anyStartsWith(started(), WIZARD)) {
            assertTrue(StartHost.tap(StartHost.app().getString(R.string.start_skip)));
            host.run(2000);
        }
        Activity top = host.top();
        assertNotNull(top);
        assertEquals(MAIN, top.getClass().getName());
        assertEquals("com.meizu.flyme.gamecenter.fragment.GameMainPagerFragment", hostedFragment(top));
    }

    @Test
    public void A2_actionsDeepLinksAndPushOpenTheirScreens() throws Exception {
        agreementAccepted();
        String[][] cases = {
                // action or deep link or push type, expected fragment
                {"action", "com.meizu.flyme.gamecenter.search", "com.meizu.flyme.gamecenter.fragment.GameRecomSearchFragment"},
                {"action", "com.meizu.flyme.gamecenter.html", "com.meizu.cloud.app.fragment.BaseHtmlFragment"},
                {"action", "com.meizu.flyme.gamecenter.game.download.manage", "com.meizu.flyme.gamecenter.fragment.GameDownloadManageFragment"},
                {"data", "gamecenter://com.meizu.flyme.gamecenter/activity?id=1", "com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment"},
                {"data", "flyme_3dtouch://com.meizu.flyme.gamecenter/search", "com.meizu.flyme.gamecenter.fragment.GameRecomSearchFragment"},
                {"data", "sdk_native://com.meizu.flyme.gamecenter/hotgame", "com.meizu.flyme.gamecenter.fragment.GameRankFragment"},
                {"push", "game_rank", "com.meizu.flyme.gamecenter.fragment.GameSubscribeRankFragment"},
                {"push", "html", "com.meizu.cloud.app.fragment.BaseHtmlFragment"},
        };
        for (String[] c : cases) {
            Intent intent;
            if ("action".equals(c[0])) {
                intent = new Intent(c[1]);
                intent.putExtra("url", "file:///android_asset/userAgreementUrl.html");
            } else if ("data".equals(c[0])) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(c[1]));
            } else {
                intent = new Intent();
                intent.setComponent(StartHost.launcherComponent());
                intent.putExtra("push_type", c[1]);
                intent.putExtra("id", "1");
                intent.putExtra("url", "file:///android_asset/userAgreementUrl.html");
            }
            intent.setPackage(StartHost.app().getPackageName());
            StartHost one = new StartHost();
            try {
                one.launch(intent);
                one.run(800);
                Activity second = null;
                for (String line : one.log()) {
                    if (line.startsWith("start " + SECOND)) {
                        second = one.top();
                    }
                }
                assertNotNull(c[1] + ": " + one.log(), second);
                assertEquals(c[1], SECOND, second.getClass().getName());
                assertEquals(c[1], c[2], second.getIntent().getStringExtra("fragment_name"));
            } finally {
                one.close();
            }
        }
    }

    @Test
    public void launcherWithoutAnythingToRouteKeepsTheMainPager() throws Exception {
        agreementAccepted();
        Intent home = new Intent("com.meizu.flyme.gamecenter.home");
        home.setPackage(StartHost.app().getPackageName());
        host.launch(home);
        host.run(3000);
        assertFalse(anyStartsWith(started(), SECOND));
        Activity top = host.top();
        if (top != null && WIZARD.equals(top.getClass().getName())) {
            StartHost.tap(StartHost.app().getString(R.string.start_skip));
            host.run(1000);
            top = host.top();
        }
        assertNotNull(top);
        assertEquals(MAIN, top.getClass().getName());
    }
}
