package com.meizu.flyme.gamecenter.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ActionMode;
import android.view.View;

import com.ruiwei.rv.gamecenter.StartHost;

import flyme.support.v7.app.AlertDialog;
import flyme.support.v7.widget.MzRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import standin.GameServer;

/**
 * Job F3: messages (MsgActivity, from the user centre's message icon) list the account's messages
 * from the server with their dates, open a message group as its collection and delete a message on
 * screen; signed out the list asks to sign in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class F3_MessagesTest {
    static final String MESSAGES = "com.meizu.flyme.gamecenter.message.view.MsgActivity";
    static final String COLLECTION = "com.meizu.flyme.gamecenter.message.view.MsgCollectionActivity";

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
    public void F3_messagesOpenTheirGroupAndDeleteOnScreen() throws Exception {
        UserScreens.signIn();
        host.launch(UserScreens.userCentre());
        host.run(2000);
        assertTrue(UserScreens.click(host.top(), "message"));
        host.run(3000);
        assertEquals(MESSAGES, host.top().getClass().getName());
        String texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Your Star Miner gift is ready."));
        assertTrue(texts, texts.contains("2025-10-09"));
        // a message group shows as one row and opens as its collection
        assertTrue(StartHost.tap("Welfare messages"));
        host.run(3000);
        assertEquals(COLLECTION, host.top().getClass().getName());
        texts = UserScreens.texts();
        assertTrue(texts, texts.contains("Your 3 off Paper Racer coupon has expired."));
        assertTrue(texts, texts.contains("The Paper Racer spring cup has ended."));

        // long-press a message, delete it from the action mode's menu and its confirmation
        View row = find(host.top().getWindow().getDecorView(), "Spring cup ended");
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        assertTrue(row.performLongClick());
        MzRecyclerView list = (MzRecyclerView) row.getParent();
        ActionMode mode = (ActionMode) field(list, "choiceActionMode");
        ((MzRecyclerView.MultiChoiceModeListener) field(list, "multiChoiceModeListener"))
                .onActionItemClicked(mode, mode.getMenu().getItem(0));
        host.run(500);
        android.widget.ListView confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(UserScreens.string("message_delete").replace("%d", "1"), String.valueOf(confirm.getAdapter().getItem(0)));
        confirm.performItemClick(confirm.getChildAt(0), 0, 0);
        host.run(3000);
        texts = UserScreens.texts();
        assertFalse(texts, texts.contains("The Paper Racer spring cup has ended."));
        assertTrue(texts, texts.contains("Your 3 off Paper Racer coupon has expired."));
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        java.lang.reflect.Field f = MzRecyclerView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void signedOutMessagesAskToSignIn() throws Exception {
        UserScreens.signOut();
        host.launch(UserScreens.activity(MESSAGES));
        host.run(3000);
        String texts = UserScreens.texts();
        assertFalse(texts, texts.contains("Welcome to the game centre."));
        assertTrue(texts, texts.contains(UserScreens.string("unlogin_tips")));
    }
}
