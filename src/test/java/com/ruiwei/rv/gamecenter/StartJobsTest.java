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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs A1 and A2 from the launcher, as a device starts the app: the host launches an intent and
 * the app's own Application, activities and routing do the rest.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartJobsTest {

    private static final String MAIN = "com.meizu.flyme.gamecenter.activity.GameMainActivity";
    private static final String SECOND = "com.meizu.cloud.base.app.BaseSecondActivity";
    private static final String SPLASH = "com.meizu.flyme.gamecenter.activity.GameSplashActivity";
    private static final String WIZARD = "com.meizu.flyme.gamecenter.activity.GameWizardActivity";

    private StartHost host;

    @Before
    public void setUp() {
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
    public void A1_startShowsAgreementSplashGuideAndMainPager() throws Exception {
        GameServer server = GameServer.start();
        host.launch(StartHost.launcherIntent());
        host.run(1500);

        // first run: the agreement and permission dialog, nothing else yet
        String texts = String.join("\n", StartHost.texts());
        assertTrue(texts, texts.contains(StartHost.app().getString(R.string.user_agreement_title)));
        assertFalse(anyStartsWith(started(), SPLASH));
        assertTrue(pressPositive());
        host.run(5000);

        // accepted: remembered, the splash ran, then the guide the server offers a new user
        assertTrue(StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .getBoolean("agreement_confirmed", false));
        assertTrue(started().toString(), anyStartsWith(started(), SPLASH));
        assertTrue(started().toString(), anyStartsWith(started(), WIZARD));
        assertEquals(WIZARD, host.top().getClass().getName());

        // tick one of the guide's games and install all: the app asks the server for its download
        assertTrue(StartHost.texts().toString(), StartHost.tap("Star Miner"));
        host.run(500);
        String installAll = StartHost.app().getString(R.string.wizard_install_all, 1);
        assertTrue(StartHost.texts().toString(), StartHost.texts().contains(installAll));
        int downloads = server.hits("public/download");
        assertTrue(StartHost.tap(installAll));
        host.run(3000);
        assertTrue(server.hits("public/download") > downloads);

        // the main pager: the server's bottom tabs and one of its hot words in the search bar
        Activity top = host.top();
        assertNotNull(top);
        assertEquals(MAIN, top.getClass().getName());
        assertEquals("com.meizu.flyme.gamecenter.fragment.GameMainPagerFragment", hostedFragment(top));
        List<String> shown = StartHost.texts();
        assertTrue(shown.toString(), shown.contains("Featured") && shown.contains("Ranks") && shown.contains("Play"));
        boolean hotWord = false;
        for (String word : new String[]{"Star Miner", "racing", "kingdom", "cards", "farm"}) {
            hotWord |= shown.contains("[" + word + "]");
        }
        assertTrue(shown.toString(), hotWord);
    }

    @Test
    public void skippedGuideIsNotOfferedAgain() throws Exception {
        agreementAccepted();
        host.launch(StartHost.launcherIntent());
        host.run(5000);
        assertEquals(WIZARD, host.top().getClass().getName());
        assertTrue(StartHost.tap(StartHost.app().getString(R.string.start_skip)));
        host.run(1000);
        assertEquals(MAIN, host.top().getClass().getName());
        host.close();

        StartHost again = new StartHost();
        try {
            again.launch(StartHost.launcherIntent());
            again.run(5000);
            assertFalse(again.log().toString(), String.join("\n", again.log()).contains(WIZARD));
            assertEquals(MAIN, again.top().getClass().getName());
        } finally {
            again.close();
        }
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
                // the screen asked for: the second activity hosting its fragment (a push also
                // lets the app start as usual, so the splash may be on top of it)
                Activity second = null;
                for (Activity activity : one.activities()) {
                    if (SECOND.equals(activity.getClass().getName())) {
                        second = activity;
                    }
                }
                assertNotNull(c[1] + ": " + one.log(), second);
                assertEquals(c[1], c[2], second.getIntent().getStringExtra("fragment_name"));
                assertEquals(c[1], c[2], hostedFragment(second));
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
        host.run(5000);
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
