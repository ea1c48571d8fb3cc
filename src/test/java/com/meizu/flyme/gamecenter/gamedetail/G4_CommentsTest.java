package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.user.UserScreens;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import flyme.support.v4.view.ViewPager;
import flyme.support.v7.widget.AloneTabContainer;
import standin.GameServer;

/**
 * Job G4: the detail screen lists the game's comments, from the stand-in server; a review written
 * from the comment tab's button comes back into the list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G4_CommentsTest {
    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
        // a posted comment stays on the server; the next test starts from the data file
        GameServer.stop();
    }

    @Test
    public void G4_detailScreenListsTheGamesComments() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(4000);
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Great little game."));
        assertTrue(texts, texts.contains("Fun, a bit short."));
        assertFalse("another game's comment", texts.contains("The cars fold too easily."));
    }

    @Test
    public void commentStripShowsMorePastTenComments() throws Exception {
        // ten more comments on a game that has one: the detail tab's strip shows ten and "More"
        for (int i = 0; i < 10; i++) {
            UserScreens.earlier("/games/oauth/evaluate/add?game_id=102&comment=Lap" + i);
        }
        host.launch(DetailScreens.details("102"));
        host.run(4000);
        View more = DetailScreens.byId(R.id.details_horizontal_comment).findViewById(R.id.header_count_tv);
        assertEquals(View.VISIBLE, more.getVisibility());
        // "More" opens the comment tab
        more.performClick();
        host.run(500);
        AloneTabContainer tabs = (AloneTabContainer) DetailScreens.byId(R.id.detail_tab_container);
        assertEquals("Comments", tabs.getSelectedTab().getText().toString());
        assertEquals(tabs.getSelectedTab().getPosition(), ((ViewPager) DetailScreens.byId(R.id.detail_view_pager)).getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void G4_postACommentFromTheCommentTab() throws Exception {
        StartHost.signInIfPresent(StartHost.app());
        // An installed game's bottom button writes a review on the comment tab.
        PackageInfo game = new PackageInfo();
        game.packageName = "test.standin.starminer";
        game.versionCode = 12;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(StartHost.app().getPackageManager()).installPackage(game);
        int posted = GameServer.start().hits("oauth/evaluate/add");
        host.launch(DetailScreens.details("101"));
        host.run(3000);
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.comment)));
        host.run(500);
        // the tab's rows fit below its stars: the first comment's title row shows its order switch
        assertTrue(DetailScreens.texts(), DetailScreens.texts().contains(StartHost.app().getString(R.string.details_comment_order_by_score)));
        // its stars header shows the shares of the game's two comments (a 4-star and a 5-star)
        assertEquals("0%", ((TextView) host.top().findViewById(R.id.star1count)).getText().toString());
        assertEquals("50%", ((TextView) host.top().findViewById(R.id.star4count)).getText().toString());
        assertEquals("50%", ((TextView) host.top().findViewById(R.id.star5count)).getText().toString());
        assertTrue(DetailScreens.texts(), StartHost.tap(StartHost.app().getString(R.string.add_comment)));
        host.run(1000);
        Activity post = host.top();
        assertEquals("com.meizu.flyme.gamecenter.postcomment.ui.PostCommentActivity", post.getClass().getName());
        ((EditText) post.findViewById(R.id.commentEdit)).setText("Dug up every star, twice.");
        host.run(500);
        post.onOptionsItemSelected(new RoboMenuItem(android.R.id.text2));
        host.run(3000);
        assertEquals(DetailScreens.DETAILS, host.top().getClass().getName());
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Dug up every star, twice."));
        assertEquals(posted + 1, GameServer.start().hits("oauth/evaluate/add"));
    }
}
