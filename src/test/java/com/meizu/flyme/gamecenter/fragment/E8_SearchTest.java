package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.app.BaseSecondActivity;
import com.ruiwei.rv.gamecenter.StartHost;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;

/**
 * Job E8: the search page (recommendation blocks), suggestions while typing, the results of a
 * search, and the empty result with its "you may like" games, on the stand-in server's games.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class E8_SearchTest {
    private StartHost host;

    @Before
    public void setUp() {
        GameServer.start();
        host = new StartHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** The search page as the search bar opens it (BaseFragment.startSearchFragment). */
    private void openSearch() throws Exception {
        Intent intent = new Intent(StartHost.app(), BaseSecondActivity.class);
        intent.putExtra(BaseSecondActivity.FRAGMENT_NAME_KEY, "com.meizu.flyme.gamecenter.fragment.GameRecomSearchFragment");
        intent.putExtra("perform_internal", true);
        host.launch(intent);
        host.run(3000);
    }

    private static EditText searchBox() {
        for (View root : StartHost.windows()) {
            EditText found = find(root);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts() {
        return String.join("\n", StartHost.texts());
    }

    /** Types the word into the search box and runs the search. */
    private void searchFor(String word) throws Exception {
        EditText box = searchBox();
        box.setText(word);
        host.run(1000);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(3000);
    }

    @Test
    public void E8_searchFromSuggestionToResults() throws Exception {
        openSearch();
        String texts = texts();
        assertTrue(texts, texts.contains("Everyone is searching"));

        EditText box = searchBox();
        assertNotNull(box);
        box.setText("racer");
        host.run(2000);
        texts = texts();
        assertTrue(texts, texts.contains("Paper Racer"));

        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(3000);
        texts = texts();
        assertTrue(texts, texts.contains("Paper Racer"));
        assertFalse(texts, texts.contains("Everyone is searching"));
        System.out.println(texts);
    }

    @Test
    public void E8_searchResultsNewsTabListsTheMatchingNews() throws Exception {
        openSearch();
        searchFor("racer");
        assertTrue(texts(), StartHost.tap(RuntimeEnvironment.getApplication().getString(com.ruiwei.rv.gamecenter.R.string.news)));
        host.run(2000);
        // "Paper Racer tips" matches; the stand-in's news carry no head images
        assertTrue(GameServer.start().hits("public/search/news") > 0);
        String texts = texts();
        assertFalse(texts, texts.contains(RuntimeEnvironment.getApplication().getString(com.ruiwei.rv.gamecenter.R.string.search_news_none)));
        assertTrue(texts, texts.contains("Paper Racer tips"));
    }

    @Test
    public void E8_searchOnADeviceThatKeepsItsIdFromTheApp() throws Exception {
        // the app asks for no phone-state permission, so the device refuses it the device id
        shadowOf((TelephonyManager) StartHost.app().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        DeviceUtil.setPhoneIMEI(null);
        openSearch();
        searchFor("racer");
        String texts = texts();
        assertTrue(texts, texts.contains("Paper Racer"));
        assertFalse(texts, texts.contains("Everyone is searching"));
    }

    @Test
    public void E8_searchWithNoMatchShowsWhatYouMayLike() throws Exception {
        openSearch();
        searchFor("racer");
        assertTrue(texts(), texts().contains("Paper Racer"));
        // a second search that matches nothing leaves none of the first one's games
        searchFor("zzqx");
        String texts = texts();
        System.out.println(texts);
        // the empty-result page lists its games (install buttons) as the server's configuration
        // (common_flag) says
        assertTrue(texts, texts.contains("Nothing found"));
        assertFalse(texts, texts.contains("Paper Racer"));
        assertTrue(texts, texts.contains(RuntimeEnvironment.getApplication().getString(com.ruiwei.rv.gamecenter.R.string.lists_install)));
        assertTrue(GameServer.start().hits("public/seek") > 0);
    }
}
