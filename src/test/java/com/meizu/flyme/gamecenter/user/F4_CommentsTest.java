package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.fakes.RoboMenuItem;
import standin.GameServer;

/**
 * Job F4: a review posted through PostCommentActivity (started as PostCommentActivity.to starts
 * it) reaches the server and then shows in My comments (MyCommentActivity, the user centre's
 * comment row); a review with a sensitive word is held back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F4_CommentsTest {
    static final String POST = "com.meizu.flyme.gamecenter.postcomment.ui.PostCommentActivity";
    static final String MY_COMMENTS = "com.meizu.flyme.gamecenter.activity.MyCommentActivity";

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

    private Activity writeReview(float stars, String text) throws Exception {
        Activity post = host.launch(UserScreens.activity(POST).putExtra("app_id", 101)
                .putExtra("version_code", 12).putExtra("package_name", "test.standin.starminer"));
        host.run(2000);
        ((RatingBar) post.findViewById(UserScreens.id("ratingStar"))).setRating(stars);
        ((EditText) post.findViewById(UserScreens.id("commentEdit"))).setText(text);
        host.run(1000);
        return post;
    }

    @Test
    public void F4_postedReviewShowsInMyComments() throws Exception {
        Activity post = writeReview(4, "Great game to dig stars in.");
        post.onOptionsItemSelected(new RoboMenuItem(android.R.id.text2));
        host.run(2000);
        assertTrue(String.valueOf(host.log()), host.log().contains("finish " + POST));
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(post).getResultCode());

        host.launch(UserScreens.activity(MY_COMMENTS));
        host.run(3000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Great game to dig stars in."));
        assertTrue(texts, texts.contains("Star Miner"));
    }

    @Test
    public void tappingACommentInMyCommentsOpensItsDetail() throws Exception {
        Activity post = writeReview(4, "Great game to dig stars in.");
        post.onOptionsItemSelected(new RoboMenuItem(android.R.id.text2));
        host.run(2000);
        Activity mine = host.launch(UserScreens.activity(MY_COMMENTS));
        host.run(3000);
        assertTrue(UserScreens.click(mine, "fl_click2Comment"));
        host.run(2000);
        boolean detail = false;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) host.top())
                .getSupportFragmentManager().getFragments()) {
            detail |= f.getClass().getSimpleName().equals("CommentDetailFragment");
        }
        assertTrue(String.valueOf(host.log()), detail);
    }

    @Test
    public void reviewWithASensitiveWordIsHeldBack() throws Exception {
        Activity post = writeReview(2, "Use this cheat code to win fast.");
        // the hint that steps through the marked words shows, and submit is held back
        View warning = post.findViewById(UserScreens.id("sensitiveWordsTv"));
        assertEquals(View.VISIBLE, warning.getVisibility());
        java.lang.reflect.Field held = post.getClass().getDeclaredField("hasSensitiveWords");
        held.setAccessible(true);
        assertTrue((Boolean) held.get(post));
        assertFalse(String.valueOf(host.log()), host.log().contains("finish " + POST));
    }

    @Test
    public void signedOutMyCommentsAsksToSignIn() throws Exception {
        UserScreens.signOut();
        host.launch(UserScreens.activity(MY_COMMENTS));
        host.run(3000);
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains(UserScreens.string("unlogin_tips")));
    }
}
