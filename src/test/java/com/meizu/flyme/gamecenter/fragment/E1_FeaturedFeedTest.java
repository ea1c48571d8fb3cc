package com.meizu.flyme.gamecenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.meizu.cloud.app.block.structitem.Row1Col4AppVerItem;
import com.meizu.cloud.app.utils.FullScreenAdWindow;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.flyme.widget.refreshlayout.Distance;
import com.meizu.ptrpullrefreshlayout.PtrFrameLayout;
import com.ruiwei.rv.gamecenter.StartHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import standin.GameServer;

/**
 * Job E1: the featured feed tab (GameFeedListFragment) on the stand-in's feed page: its blocks,
 * a pull to refresh that brings the first page again with the next batch, the next page when the
 * list reaches its end, the pull header's ad of the page, and the float and full-screen ads of the
 * ad list.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h2000dp")
public class E1_FeaturedFeedTest {
    private StartHost host;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        host = new StartHost();
        newProcess();
    }

    /** The full-screen ad shows once a process; every test stands for a new start. */
    private static void newProcess() throws Exception {
        Field shown = FullScreenAdWindow.class.getDeclaredField("shown");
        shown.setAccessible(true);
        shown.set(FullScreenAdWindow.getInstance(), false);
    }

    /** The feed opened again, in a new process, after the user left it. */
    private void openFeedAgain() throws Exception {
        host.close();
        newProcess();
        host = new StartHost();
        openFeed();
    }

    private ImageView floatAd() {
        return (ImageView) host.top().findViewById(com.ruiwei.rv.gamecenter.R.id.float_view);
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
    }

    private void openFeed() throws Exception {
        Intent intent = ScreenHost.screen("GameFeedListFragment", ScreenHost.API + "/games/public/feed/layout");
        intent.putExtra("pager_name", "Page_featured");
        host.launch(intent);
        host.run(4000);
    }

    private static androidx.recyclerview.widget.RecyclerView list() {
        return (androidx.recyclerview.widget.RecyclerView)
                ScreenHost.findKind(androidx.recyclerview.widget.RecyclerView.class);
    }

    private static BaseRecyclerViewAdapter<?> adapter() {
        return (BaseRecyclerViewAdapter<?>) list().getAdapter();
    }

    /**
     * A finger pulls the list down from its top until the header is at pos and lets go, as on the
     * device (the header follows the finger by a 1.7 resistance).
     */
    private static void pull(View layout, int pos) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = 100;
        float step = pos * 1.7f / 20 + 0.1f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 340, MotionEvent.ACTION_UP, x, y + 20 * step, 0));
    }

    /** A pull to refresh: past the header, short of the pull header ad's part. */
    private static void pull(View layout) {
        pull(layout, Distance.HEADER_HEGITH + Distance.OFFSET_AD / 2);
    }

    @Test
    public void E1_featuredFeedShowsTheBlocksOfTheFeedPage() throws Exception {
        openFeed();
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Picked for you"));
        assertTrue(texts, texts.contains("Star Miner"));
        assertTrue(texts, texts.contains("Paper Racer"));
        assertTrue(texts, texts.contains("Popular"));
    }

    @Test
    public void E1_featuredFeedShowsItsNews() throws Exception {
        openFeed();
        int news = -1;
        for (int i = 0; i < adapter().getDataItemCount() && news < 0; i++) {
            if (adapter().getDataItem(i).getClass().getSimpleName().contains("News")) {
                news = i;
            }
        }
        assertTrue("no news row", news >= 0);
        ((androidx.recyclerview.widget.LinearLayoutManager) list().getLayoutManager()).scrollToPositionWithOffset(news, 0);
        host.run(1000);
        String texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("Star Miner 1.2 is out"));
    }

    @Test
    public void E1_pullToRefreshReloadsTheFirstPage() throws Exception {
        openFeed();
        Row1Col4AppVerItem picked = (Row1Col4AppVerItem) adapter().getDataItem(1);
        assertEquals("Star Miner", picked.mAppStructItem1.name);
        int rows = adapter().getDataItemCount();
        int refreshes = ScreenHost.hits("/public/feed/refreshpage");
        PtrFrameLayout layout = (PtrFrameLayout) ScreenHost.find("PtrPullRefreshLayout");
        assertNotNull(ScreenHost.tree(), layout);

        pull(layout);
        host.run(3000);

        assertEquals(refreshes + 1, ScreenHost.hits("/public/feed/refreshpage"));
        // the same rows, the first block now led by its next game
        assertEquals(rows, adapter().getDataItemCount());
        picked = (Row1Col4AppVerItem) adapter().getDataItem(1);
        assertEquals("Paper Racer", picked.mAppStructItem1.name);
        // the header went back up
        assertFalse(layout.isRefreshing());
        assertEquals(PtrFrameLayout.PTR_STATUS_INIT, layout.getStatus());
        assertEquals(0, layout.getPtrIndicator().getCurrentPosY());
    }

    @Test
    public void E1_reachingTheEndLoadsTheNextPage() throws Exception {
        openFeed();
        int rows = adapter().getDataItemCount();
        String texts = ScreenHost.texts();
        assertFalse(texts, texts.contains("More picks 18"));

        list().scrollToPosition(adapter().getItemCount() - 1);
        host.run(3000);
        list().scrollToPosition(adapter().getItemCount() - 1);
        host.run(1000);

        assertTrue(adapter().getDataItemCount() > rows);
        texts = ScreenHost.texts();
        assertTrue(texts, texts.contains("More picks 18"));
    }

    @Test
    public void E1_feedShowsItsFloatAndFullScreenAds() throws Exception {
        openFeed();
        assertTrue(ScreenHost.hits("/public/ad/list") >= 1);
        // the float ad (position 6) with its picture
        ImageView floatAd = floatAd();
        assertNotNull(ScreenHost.tree(), floatAd);
        assertEquals(View.VISIBLE, floatAd.getVisibility());
        assertNotNull(floatAd.getDrawable());
        // the full-screen ad (position 7) in its own window over the feed
        assertTrue(FullScreenAdWindow.getInstance().isShown());
        View popup = StartHost.windows().get(StartHost.windows().size() - 1);
        assertTrue(popup != host.top().getWindow().getDecorView());
        ImageView image = (ImageView) popup.findViewById(com.ruiwei.rv.gamecenter.R.id.ad_image);
        assertNotNull(ScreenHost.tree(), image);
        assertNotNull(image.getDrawable());
        // an ad's size, not a 48dp icon's
        assertTrue(image.getWidth() > popup.getResources().getDisplayMetrics().widthPixels / 2);
    }

    @Test
    public void E1_aTapOnTheFloatAdOpensItsSpecial() throws Exception {
        openFeed();
        int specials = ScreenHost.hits("/public/special/detail/21");
        ImageView floatAd = floatAd();
        tap(floatAd, floatAd.getWidth() / 2f, floatAd.getHeight() - 1);
        host.run(2000);
        String shown = ScreenHost.fragments(host.top());
        assertTrue(shown, shown.contains("GameSpecialFragment"));
        assertTrue(ScreenHost.hits("/public/special/detail/21") > specials);
    }

    @Test
    public void E1_aFloatAdClosedByItsCornerStaysClosed() throws Exception {
        openFeed();
        ImageView floatAd = floatAd();
        tap(floatAd, floatAd.getWidth() - 1, 1);
        assertEquals(View.GONE, floatAd.getVisibility());

        int asked = ScreenHost.hits("/public/ad/list");
        openFeedAgain();
        assertTrue(ScreenHost.hits("/public/ad/list") > asked);
        assertEquals(View.GONE, floatAd().getVisibility());
    }

    @Test
    public void E1_theFullScreenAdShowsNoMoreOftenADayThanItsServerSays() throws Exception {
        // the stand-in's full-screen ad: once a day
        openFeed();
        assertTrue(FullScreenAdWindow.getInstance().isShown());
        openFeedAgain();
        assertFalse(FullScreenAdWindow.getInstance().isShown());
        assertEquals(View.VISIBLE, floatAd().getVisibility());
    }

    @Test
    public void E1_aRefreshTheServerDoesNotAnswerEndsAndKeepsTheRows() throws Exception {
        openFeed();
        int rows = adapter().getDataItemCount();
        PtrFrameLayout layout = (PtrFrameLayout) ScreenHost.find("PtrPullRefreshLayout");
        // the server can't be reached for the refresh
        System.setProperty(GameServer.PROPERTY, "127.0.0.1:1");
        try {
            pull(layout);
            assertTrue(layout.isRefreshing());
            host.run(3000);
        } finally {
            GameServer.start();
        }
        assertFalse(layout.isRefreshing());
        assertEquals(PtrFrameLayout.PTR_STATUS_INIT, layout.getStatus());
        assertEquals(rows, adapter().getDataItemCount());
        assertEquals("Star Miner", ((Row1Col4AppVerItem) adapter().getDataItem(1)).mAppStructItem1.name);
    }

    @Test
    public void E1_pullingDownToThePullHeaderAdOpensItsGame() throws Exception {
        openFeed();
        PtrFrameLayout layout = (PtrFrameLayout) ScreenHost.find("PtrPullRefreshLayout");
        ImageView ad = (ImageView) layout.getHeaderView().findViewById(com.ruiwei.rv.gamecenter.R.id.ad_image);
        assertNotNull("no ad in the pull header", ad);
        assertNotNull(ad.getDrawable());
        assertTrue("the data's pull-down ad's picture", GameServer.start().hits("img/ad-363.png") > 0);

        pull(layout, Distance.AD_HEADER_HEIGHT + 250);
        host.run(3000);

        assertEquals("com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity", host.top().getClass().getName());
        assertEquals("102", host.top().getIntent().getStringExtra("app.id"));
    }
}
