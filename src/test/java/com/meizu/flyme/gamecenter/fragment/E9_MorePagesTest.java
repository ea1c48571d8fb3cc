package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.util.LoadingHandler;
import com.ruiwei.rv.gamecenter.StartHost;

import io.reactivex.Observable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import standin.GameServer;

/**
 * Job E9: pages that a block's "more" opens (images, quality evaluations) and the hot games
 * shortcut, on the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E9_MorePagesTest {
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
    public void E9_imagesShowTheImagesAndTheirTags() throws Exception {
        // a page holding a pictures block: its "more" opens the images page
        host.launch(ScreenHost.screen("GameSimpleBlockListFragment", ScreenHost.API + "/games/public/images/layout"));
        host.run(3000);
        assertTrue(ScreenHost.texts(), ScreenHost.texts().contains("Pictures"));
        assertTrue(ScreenHost.texts(), StartHost.tap(StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.more)));
        host.run(3000);
        assertTrue(host.top().getIntent().getStringExtra("fragment_name"),
                host.top().getIntent().getStringExtra("fragment_name").endsWith("GameGirlsFragment"));
        String texts = topTexts();
        assertTrue(texts, texts.contains("Morning tide"));
        assertTrue(texts, texts.contains("Cloud road"));
        assertTrue(texts, texts.contains("Sea"));
        assertTrue(texts, texts.contains("Sky"));
    }

    @Test
    public void E9_aTagShowsItsImagesOnly() throws Exception {
        host.launch(ScreenHost.screen("GameGirlsFragment", null));
        host.run(3000);
        assertTrue(ScreenHost.texts(), StartHost.tap("Sea"));
        host.run(3000);
        assertTrue(host.top().getIntent().getStringExtra("fragment_name"),
                host.top().getIntent().getStringExtra("fragment_name").endsWith("GameGirlsTagDetailFragment"));
        // the grid shows pictures only: read what its rows hold
        StringBuilder shown = new StringBuilder();
        BaseRecyclerViewAdapter<?> adapter = (BaseRecyclerViewAdapter<?>) grid(host.top().getWindow().getDecorView()).getAdapter();
        for (Object item : adapter.getDataList()) {
            shown.append(((GirlsTabImagesStructItem) item).subTitle).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains("Morning tide"));
        assertTrue(shown.toString(), shown.toString().contains("Harbour lights"));
        assertFalse(shown.toString(), shown.toString().contains("Night sky"));
    }

    private static RecyclerView grid(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = grid(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void E9_imagesTagsCallbackRunsOnTheMainThread() throws Exception {
        // the images page's two-source fetch: its second callback (the tags header) updates the grid
        host.launch(ScreenHost.screen("GameGirlsFragment", null));
        host.run(3000);
        final java.util.List<Thread> threads = new java.util.ArrayList<>();
        LoadingHandler.LoadCallback<Object> record = new LoadingHandler.LoadCallback<Object>() {
            @Override
            public void action1(Object data) {
                threads.add(Thread.currentThread());
            }

            @Override
            public void action2(Throwable e) {
            }

            @Override
            public void action3() {
            }
        };
        LoadingHandler.from(host.top()).fetchData(record, Observable.just("images"), record, Observable.just("tags"));
        host.run(1000);
        assertEquals(2, threads.size());
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void E9_qualityEvaluationsShowTheGoodComments() throws Exception {
        // a page holding an evaluations block: its "more" opens the quality evaluations
        host.launch(ScreenHost.screen("GameSimpleBlockListFragment", ScreenHost.API + "/games/public/evaluate/layout"));
        host.run(3000);
        assertTrue(ScreenHost.texts(), ScreenHost.texts().contains("Quality reviews"));
        assertTrue(ScreenHost.texts(), StartHost.tap(StartHost.app().getString(com.ruiwei.rv.gamecenter.R.string.more)));
        host.run(3000);
        assertTrue(host.top().getIntent().getStringExtra("fragment_name"),
                host.top().getIntent().getStringExtra("fragment_name").endsWith("QualityEvaluationsFragment"));
        String texts = topTexts();
        assertTrue(texts, texts.contains("Great little game."));
        assertTrue(texts, texts.contains("Fun, a bit short."));
        assertFalse(texts, texts.contains("The cars fold too easily."));
    }

    @Test
    public void E9_hotGamesShortcutShowsTheHotGames() throws Exception {
        StartHost.app().getSharedPreferences("SharedPrefer", Context.MODE_PRIVATE)
                .edit().putBoolean("agreement_confirmed", true).commit();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("flyme_3dtouch://com.meizu.flyme.gamecenter/hotgame"));
        intent.setPackage(StartHost.app().getPackageName());
        host.launch(intent);
        host.run(3000);
        String texts = topTexts();
        assertTrue(host.top().getIntent().getStringExtra("fragment_name"),
                host.top().getIntent().getStringExtra("fragment_name").endsWith("GameRankFragment"));
        // most downloaded first
        assertTrue(texts, texts.contains("Ocean Cards"));
        assertTrue(texts, texts.indexOf("Tiny Kingdom") >= 0 && texts.indexOf("Tiny Kingdom") < texts.indexOf("Star Miner"));
        assertTrue(texts, texts.indexOf("Star Miner") < texts.indexOf("Ocean Cards"));
    }

    /** Texts the screen on top shows (not those of the screens below it). */
    private String topTexts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(host.top().getWindow().getDecorView(), out);
        return String.join("\n", out);
    }

    private static void collect(android.view.View view, java.util.List<String> out) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
