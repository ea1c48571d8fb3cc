package com.meizu.cloud.app.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.statistics.pojo.AppSubscribedEventSourceParam;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.util.RefreshHandler;
import com.ruiwei.rv.gamecenter.R;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import standin.GameServer;

/**
 * Job C1: the featured page's blocks, as the stand-in server sends them through the app's game
 * service, become rows of their block styles (built and bound by VHBuilder as the block lists do),
 * with install buttons, a "change batch" title that fetches the block's next batch, paging for
 * load more, and each row handing its click to the list's child-click listener.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class C1_ServerBlockPageTest {

    private static final String FEATURED = "/games/public/feed/layout";

    private FragmentActivity activity;
    private final List<String> clicks = new ArrayList<>();
    private final List<AbsBlockItem> refreshed = new ArrayList<>();

    @Before
    public void setUp() {
        GameServer.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static JSONObject page(int start, int max) {
        String json = Api.gameService().request2BestByUrl(FEATURED, String.valueOf(start), String.valueOf(max))
                .blockingFirst();
        JSONObject root = JSON.parseObject(json);
        assertEquals(json, 200, root.getIntValue("code"));
        return root.getJSONObject("value");
    }

    private List<AbsBlockItem> rows(JSONObject value) {
        AppSubscribedEventSourceParam source = new AppSubscribedEventSourceParam();
        source.setCurrent_page("Page_featured");
        return JsonParserUtils.parseBlockList(activity, value.getJSONArray("blocks"),
                value.getLongValue("current_millis"), source);
    }

    /** Builds and binds one row the way the block list adapter does. */
    private View bind(VHBuilder builder, ViewGroup parent, AbsBlockItem item) {
        BaseVH holder = builder.build(parent, item.style);
        holder.setOnChildClickListener((AbsBlockLayout.OnChildClickListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AbsBlockLayout.OnChildClickListener.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return proxy == args[0];
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            default:
                                return "child clicks";
                        }
                    }
                    String arg = args != null && args.length > 0 && args[0] instanceof AppStructItem
                            ? ((AppStructItem) args[0]).name : "";
                    clicks.add(method.getName() + " " + arg);
                    return null;
                }));
        holder.setGameBlockRefresh(new GameBlockRefreshInteractor.GameBlockRefresh() {
            @Override
            public void onGameBlockRefreshClick(Context context, AbsBlockItem absBlockItem, int scenes) {
                refreshed.add(absBlockItem);
            }
        });
        holder.update(item);
        parent.addView(holder.itemView);
        return holder.itemView;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void C1_featuredPageShowsRowsOfItsBlocksWithInstallChangeBatchAndClicks() throws Exception {
        List<AbsBlockItem> rows = rows(page(0, 20));

        // the page's first block: its title (with "change batch") and one row of four games
        TitleItem title = (TitleItem) rows.get(0);
        assertEquals("Picked for you", title.name);
        assertTrue(title.change);
        Row1Col4AppVerItem picked = (Row1Col4AppVerItem) rows.get(1);
        assertEquals("Star Miner", picked.mAppStructItem1.name);
        assertEquals("Block Tower", picked.mAppStructItem4.name);
        List<String> styles = new ArrayList<>();
        for (AbsBlockItem row : rows) {
            styles.add(row.getClass().getSimpleName());
        }
        for (String style : new String[]{"SingleRowAppItem", "AdBigItem", "WelfareRownColnGiftItem",
                "Row2Col2AppVerItem", "NewsItem"}) {
            assertTrue(styles.toString(), styles.contains(style));
        }

        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        VHBuilder builder = VHBuilder.from(activity,
                new ViewController(activity, new ViewControllerPageInfo()));
        View titleRow = bind(builder, list, title);
        View pickedRow = bind(builder, list, picked);
        idle();

        List<String> shown = new ArrayList<>();
        texts(titleRow, shown);
        texts(pickedRow, shown);
        assertTrue(shown.toString(), shown.contains("Picked for you"));
        assertTrue(shown.toString(), shown.contains("Star Miner"));
        assertTrue(shown.toString(), shown.contains("Block Tower"));
        String install = activity.getString(R.string.install);
        assertTrue(shown.toString(), shown.contains(install));

        // "change batch" asks the page for the block's next batch, which the server gives
        String changeBatch = activity.getString(R.string.game_block_refresh);
        View change = find(titleRow, changeBatch);
        assertNotNull(shown.toString(), change);
        change.performClick();
        assertEquals(1, refreshed.size());
        assertEquals(title, refreshed.get(0));
        final List<AppUpdateStructItem> batch = new ArrayList<>();
        RefreshHandler refresh = new RefreshHandler();
        refresh.fetchRefreshData(title.type, title.url, String.valueOf(title.child), 0, title,
                new RefreshHandler.RefreshCallBack() {
                    @Override
                    public void onSuccess(List<AppUpdateStructItem> list) {
                        batch.addAll(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throw new AssertionError(throwable);
                    }
                });
        for (int i = 0; i < 50 && batch.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse("no next batch", batch.isEmpty());
        assertEquals("Ocean Cards", batch.get(0).name);

        // a tap on a game opens it through the list's child-click listener
        View game = find(pickedRow, "Paper Racer");
        assertNotNull(game);
        while (!game.isClickable() && game.getParent() instanceof View) {
            game = (View) game.getParent();
        }
        game.performClick();
        assertTrue(clicks.toString(), clicks.contains("onClickApp Paper Racer"));
    }

    @Test
    public void C1_morePagesLoadUntilTheServerHasNoMore() {
        JSONObject first = page(0, 3);
        assertTrue(first.getBooleanValue("more"));
        List<AbsBlockItem> rows = rows(first);
        int start = 3;
        JSONObject next;
        do {
            next = page(start, 3);
            rows.addAll(rows(next));
            start += 3;
        } while (next.getBooleanValue("more"));
        assertTrue(next.getJSONArray("blocks").size() > 0);
        assertEquals(0, page(start, 3).getJSONArray("blocks").size());
        List<String> titles = new ArrayList<>();
        for (AbsBlockItem row : rows) {
            if (row instanceof TitleItem) {
                titles.add(((TitleItem) row).name);
            }
        }
        assertEquals("[Picked for you, Popular, Specials, Gifts, More games, News]", titles.subList(0, 6).toString());
    }
}
