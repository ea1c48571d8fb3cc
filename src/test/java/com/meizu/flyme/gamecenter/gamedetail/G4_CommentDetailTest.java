package com.meizu.flyme.gamecenter.gamedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.GameServer;

/**
 * Job G4: a comment on the detail screen opens (CommentDetailFragment in the second-level
 * activity) with its replies; opened with its id alone (as a reply notice opens it), the comment
 * and its game come from the reply list's answer.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class G4_CommentDetailTest {
    static final String SECOND = "com.meizu.cloud.base.app.BaseSecondActivity";
    static final String COMMENT_DETAIL = "com.meizu.flyme.gamecenter.gamedetail.fragment.CommentDetailFragment";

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
    }

    @Test
    public void G4_commentOpensWithItsReplies() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(3000);
        assertTrue(DetailScreens.texts(), StartHost.tap("Great little game."));
        host.run(4000);
        assertEquals(host.log().toString(), SECOND, host.top().getClass().getName());
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Thank you!"));
        assertTrue(texts, texts.contains("[Reply to Nova]"));
    }

    @Test
    public void commentOpenedByItsIdTakesItselfAndItsGameFromTheAnswer() throws Exception {
        host.launch(DetailScreens.details("101"));
        host.run(2000);
        Fragment fragment = (Fragment) Class.forName(COMMENT_DETAIL).newInstance();
        Bundle bundle = new Bundle();
        bundle.putLong("comment.detail.id", 601);
        bundle.putString("source_page", "Page_detail");
        bundle.putBoolean("custom.actionbar", false);
        fragment.setArguments(bundle);
        BaseFragment.startFragment((FragmentActivity) host.top(), fragment);
        host.run(4000);
        assertEquals(host.log().toString(), SECOND, host.top().getClass().getName());
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Thank you!"));
        assertTrue("the comment's author from the answer", texts.contains("[Reply to Nova]"));
        Fragment shown = ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments().get(0);
        java.lang.reflect.Field game = shown.getClass().getDeclaredField("appStructDetailsItem");
        game.setAccessible(true);
        AppStructItem item = (AppStructItem) game.get(shown);
        assertEquals("the game's id, not the comment's", 101, item.id);
        assertEquals("test.standin.starminer", item.package_name);
    }

    @Test
    public void replyToACommentWithoutRepliesTakesThePlaceholdersPlace() throws Exception {
        StartHost.signInIfPresent(StartHost.app());
        host.launch(DetailScreens.details("102"));
        host.run(3000);
        assertTrue(DetailScreens.texts(), StartHost.tap("The cars fold too easily."));
        host.run(3000);
        assertTrue(DetailScreens.texts(), DetailScreens.texts().contains("No comments yet"));
        // the root comment's row opens the reply box
        assertTrue(StartHost.tap("The cars fold too easily."));
        host.run(2000);
        View send = host.top().findViewById(R.id.post_tv);
        ((EditText) ((View) send.getParent()).findViewById(R.id.mc_search_edit)).setText("Fold them twice.");
        host.run(500);
        send.performClick();
        host.run(3000);
        String texts = DetailScreens.texts();
        assertTrue(texts, texts.contains("Fold them twice."));
        assertFalse(texts, texts.contains("No comments yet"));
    }
}
