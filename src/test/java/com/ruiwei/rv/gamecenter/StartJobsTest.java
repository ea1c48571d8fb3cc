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
import android.widget.ImageView;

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

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;

import standin.GameServer;

import java.lang.reflect.Field;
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
        // the stand-in was up before the Application, which asked it for the configuration
        assertTrue(server.hits("public/common/config") > 0);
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
        // and the server's newer agreement is fetched and kept for the next start
        assertEquals(1, server.hits("public/index/license"));
        assertTrue(StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .getString("agreement_cache", "").contains("1790000000"));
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

        // the next start: the splash shows an ad this start fetched and kept; its skip closes it
        host.close();
        host = new StartHost();
        host.launch(StartHost.launcherIntent());
        host.run(1500);
        Activity splash = host.top();
        assertEquals(host.log().toString(), SPLASH, splash.getClass().getName());
        assertNotNull(((ImageView) splash.findViewById(R.id.bg_splash)).getDrawable());
        assertTrue(splash.findViewById(R.id.count_down_layout).performClick());
        assertTrue(splash.isFinishing());

        // and on the start after it, a tap on the ad opens what the ad names
        host.close();
        host = new StartHost();
        host.launch(StartHost.launcherIntent());
        host.run(1500);
        splash = host.top();
        Field field = splash.getClass().getDeclaredField("mAdItem");
        field.setAccessible(true);
        AppAdStructItem ad = (AppAdStructItem) field.get(splash);
        assertTrue(splash.findViewById(R.id.bg_splash).performClick());
        host.run(1500);
        if ("app".equals(ad.type)) {
            assertEquals(ad.url, "/games/public/detail/" + host.top().getIntent().getStringExtra("app.id"));
        } else {
            assertEquals("http://content.example" + ad.url, ((FragmentActivity) host.top())
                    .getSupportFragmentManager().getFragments().get(0).getArguments().getString("url"));
        }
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
        String f = "com.meizu.flyme.gamecenter.fragment.";
        String[][] cases = {
                // action, deep link or push type; the activity and the fragment it hosts
                {"action", "com.meizu.flyme.gamecenter.search", SECOND, f + "GameRecomSearchFragment"},
                {"action", "com.meizu.flyme.gamecenter.html", SECOND, "com.meizu.cloud.app.fragment.BaseHtmlFragment"},
                {"action", "com.meizu.flyme.gamecenter.game.download.manage", SECOND, f + "GameDownloadManageFragment"},
                {"action", "com.meizu.flyme.gamecenter.game.checkUpdate", SECOND, f + "UpdateGameFragment"},
                {"action", "com.meizu.flyme.gamecenter.game.download.mygame", "com.meizu.flyme.gamecenter.activity.MyGameActivity", null},
                {"action", "com.meizu.flyme.gamecenter.game.special", SECOND, f + "GameSpecialFragment"},
                {"action", "com.meizu.flyme.gamecenter.event", SECOND, f + "GameEventWebviewFragment"},
                {"action", "com.meizu.flyme.gamecenter.game.detail", "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity", null},
                {"action", "com.meizu.flyme.gamecenter.help", SECOND, f + "GameRechargeHelpFragment"},
                {"action", "com.meizu.flyme.gamecenter.livezonedetail", SECOND, f + "GameCSLiveZoneDetailFragment"},
                {"action", "com.meizu.flyme.gamecenter.mygift", SECOND, f + "GameMyGiftF6Fragment"},
                {"action", "com.meizu.flyme.gamecenter.simplerank", SECOND, f + "GameSimpleBlockListFragment"},
                {"action", "com.meizu.flyme.gamecenter.welfare", SECOND, f + "GameWelfarePagerFragment"},
                {"action", "com.meizu.flyme.gamecenter.newsdetail", "com.meizu.util.WebSiteBlackNaviBarActivity", null},
                {"action", "com.meizu.flyme.gamecenter.game.h5", SECOND, f + "GameEventWebviewFragment"},
                {"data", "gamecenter://com.meizu.flyme.gamecenter/activity?id=1", SECOND, f + "GameEventWebviewFragment"},
                {"data", "gamecenter://com.meizu.flyme.gamecenter/gamedetail?id=101", "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity", null},
                {"data", "gamecenter://com.meizu.flyme.gamecenter/entry?to=h5&url=file:///android_asset/userAgreementUrl.html", SECOND, f + "GameEventWebviewFragment"},
                {"data", "flyme_3dtouch://com.meizu.flyme.gamecenter/search", SECOND, f + "GameRecomSearchFragment"},
                {"data", "sdk_native://com.meizu.flyme.gamecenter/hotgame", SECOND, f + "GameRankFragment"},
                {"push", "game_rank", SECOND, f + "GameSubscribeRankFragment"},
                {"push", "html", SECOND, "com.meizu.cloud.app.fragment.BaseHtmlFragment"},
                {"push", "help", SECOND, f + "GameRechargeHelpFragment"},
                {"push", "activity", SECOND, f + "GameEventWebviewFragment"},
                {"push", "special_topic", SECOND, f + "GameSpecialFragment"},
                {"push", "search", SECOND, f + "GameRecomSearchFragment"},
                {"push", "com.meizu.flyme.gamecenter.game.checkUpdate", SECOND, f + "UpdateGameFragment"},
                {"push", "game_detail", "com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity", null},
                {"push", "news_detail", "com.meizu.util.WebSiteBlackNaviBarActivity", null},
                {"push", "miao_coin", SECOND, f + "MiaoCoinWillExpiredFragment"},
        };
        for (String[] c : cases) {
            Intent intent;
            if ("action".equals(c[0])) {
                intent = new Intent(c[1]);
            } else if ("data".equals(c[0])) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(c[1]));
            } else {
                intent = new Intent();
                intent.setComponent(StartHost.launcherComponent());
                intent.putExtra("push_type", c[1]);
                intent.putExtra("page", "expire");
            }
            if (!"data".equals(c[0])) {
                intent.putExtra("id", "101");
                intent.putExtra("app_id", 101L);
                intent.putExtra("package_name", "test.standin.starminer");
                intent.putExtra("url", "file:///android_asset/userAgreementUrl.html");
            }
            intent.setPackage(StartHost.app().getPackageName());
            StartHost one = new StartHost();
            try {
                one.launch(intent);
                one.run(800);
                // the screen asked for, hosting its fragment (a push also lets the app start as
                // usual, so the splash may be on top of it)
                Activity screen = null;
                for (Activity activity : one.activities()) {
                    if (c[2].equals(activity.getClass().getName())) {
                        screen = activity;
                    }
                }
                assertNotNull(c[1] + ": " + one.log(), screen);
                if (c[3] != null) {
                    assertEquals(c[1], c[3], screen.getIntent().getStringExtra("fragment_name"));
                    assertEquals(c[1], c[3], hostedFragment(screen));
                }
            } finally {
                one.close();
            }
        }

        // a link the app doesn't know starts the app as the launcher does, up to the main pager
        StartHost unknown = new StartHost();
        try {
            unknown.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("gamecenter://com.meizu.flyme.gamecenter/nosuchpage?id=42"))
                    .setPackage(StartHost.app().getPackageName()));
            unknown.run(5000);
            if (WIZARD.equals(unknown.top().getClass().getName())) {
                StartHost.tap(StartHost.app().getString(R.string.start_skip));
                unknown.run(1000);
            }
            assertEquals(unknown.log().toString(), MAIN, unknown.top().getClass().getName());
            assertEquals("com.meizu.flyme.gamecenter.fragment.GameMainPagerFragment", hostedFragment(unknown.top()));
        } finally {
            unknown.close();
        }
    }

    @Test
    public void h5ActionWithoutExtrasKeepsTheApp() throws Exception {
        agreementAccepted();
        Intent intent = new Intent("com.meizu.flyme.gamecenter.game.h5");
        intent.setPackage(StartHost.app().getPackageName());
        host.launch(intent);
        host.run(1500);
        // no url to open: nothing is started, and the app is still there
        assertFalse(anyStartsWith(started(), SECOND));
        assertNotNull(host.log().toString(), host.top());
    }

    @Test
    public void signedOutMemberClubAsksToSignIn() throws Exception {
        agreementAccepted();
        Intent intent = new Intent("com.meizu.flyme.gamecenter.mgc");
        intent.putExtra("from_app", "test");
        intent.setPackage(StartHost.app().getPackageName());
        host.launch(intent);
        host.run(1500);
        // the member club is not opened; the account app is asked for its sign-in screen
        assertFalse(host.log().toString(), anyStartsWith(started(), SECOND));
        // (the stand-in's sign-in intent is a bare one, which no screen of the app answers as such)
        assertTrue(host.log().toString(), host.log().contains("no activity for Intent {  }")
                || host.log().contains("start " + MAIN + " "));
    }

    @Test
    public void giftLinkWithTextAppIdOpensThatGamesGift() throws Exception {
        agreementAccepted();
        // a link's extras are text: the gift page opens for game 101, not for game 0
        Intent intent = new Intent("com.meizu.flyme.gamecenter.gift.detail");
        intent.putExtra("app_id", "101");
        intent.putExtra("url", "https://gift.example/gift/G1");
        intent.setPackage(StartHost.app().getPackageName());
        host.launch(intent);
        host.run(800);
        Activity detail = null;
        for (Activity activity : host.activities()) {
            if ("com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity".equals(activity.getClass().getName())) {
                detail = activity;
            }
        }
        assertNotNull(host.log().toString(), detail);
        assertEquals("101", detail.getIntent().getStringExtra("app.id"));
    }

    @Test
    public void forwardTypePicksTheMainPagersTab() throws Exception {
        agreementAccepted();
        // the guide was offered on an earlier run
        StartHost.app().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putBoolean("show_user_guide_5.0", false).commit();
        Intent home = new Intent("com.meizu.flyme.gamecenter.home");
        home.putExtra("forward_type", "rank");
        home.setPackage(StartHost.app().getPackageName());
        host.launch(home);
        host.run(5000);
        Activity top = host.top();
        assertEquals(MAIN, top.getClass().getName());
        Fragment pager = ((FragmentActivity) top).getSupportFragmentManager().getFragments().get(0);
        String shown = null;
        for (Fragment page : pager.getChildFragmentManager().getFragments()) {
            if (!page.isHidden() && page.getArguments() != null) {
                shown = page.getArguments().getString("title_name");
            }
        }
        assertEquals("Ranks", shown);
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
