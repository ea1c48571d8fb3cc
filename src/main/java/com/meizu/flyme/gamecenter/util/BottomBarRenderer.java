/*
 * Builds the app's bottom navigation bar from a list of PageInfo tabs, first with bundled resource
 * icons and then, when the server supplies them, with downloaded icons and a background image.
 * render draws the resource-icon bar at once, then on an io thread builds a BottomBarData by
 * blocking on Glide loads that run on the main thread, and finally rebuilds the bar on the main
 * thread. The two paths share mBottomBar, and both clear and re-add every item before calling
 * initialise. Red-dot badges come from PageInfo.red_dot filtered through the RedDotCache set by
 * setRedDotCache.
 */
package com.meizu.flyme.gamecenter.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.utils.NightModeUtils;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.sp.files.RedDotCacheHelper;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class BottomBarRenderer {
    /**
     * Context handed to Glide for every icon and background request.
     */
    private Context mContext;

    private BottomNavigationBar mBottomBar;

    /**
     * Read by initBottomBar when the async result arrives, so setRedDotCache must be called before
     * render's downloads finish.
     */
    private RedDotCacheHelper.RedDotCache redDotCache;

    public BottomBarRenderer(Context context, BottomNavigationBar bottomBar) {
        mContext = context;
        mBottomBar = bottomBar;
    }

    public void setRedDotCache(RedDotCacheHelper.RedDotCache redDotCache) {
        this.redDotCache = redDotCache;
    }

    /**
     * Returns with the bar untouched for a null list; an empty list yields a bar with no items.
     */
    public void render(@NonNull final Activity activity, final String url, final List<PageInfo> list) {
        if (list == null) {
            return;
        }
        //init default bottom bar
        initDefaultBottomBar(list);
        Observable.just(list)
                .map(new Function<List<PageInfo>, BottomBarData>() {
                    @Override
                    public BottomBarData apply(List<PageInfo> pageInfos) throws Exception {
                        BottomBarData bottomBarData = new BottomBarData();
                        List<TabItem> items = new ArrayList<>();
                        for(PageInfo item:pageInfos) {
                            items.add(syncGetTabItem(item));
                        }
                        bottomBarData.background = syncGetBackground(url);
                        bottomBarData.tabs = items;
                        return bottomBarData;
                    }
                }).compose(((BaseActivity) activity).<BottomBarData>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BottomBarData>() {
                    @Override
                    public void accept(BottomBarData bottomBarData) throws Exception {
                        initBottomBar(bottomBarData, list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        initDefaultBottomBar(list);
                    }
                });
    }

    public BottomNavigationBar bottomBar() {
        return mBottomBar;
    }

    /**
     * Relies on bottomBarData.tabs being built in the same order as list, so the shared index
     * picks the matching PageInfo for night icons and badges.
     */
    private void initBottomBar(BottomBarData bottomBarData, List<PageInfo> list) {
        Context context = BaseApplication.getContext();
        boolean isNight = NightModeUtils.isNightMode();
        List<BottomNavigationItem> bottomNavigationItems = new ArrayList<>();
        int index = 0;
        for (TabItem item : bottomBarData.tabs) {
            // In night mode the downloaded icons are ignored and the PageInfo's position-indexed
            // resource icons are used instead; by day the TabItem's icons (downloaded or default)
            // are used.
            BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(isNight ?
                    context.getDrawable(list.get(index).getBottomBarActiveIcon(index)) : item.activeIcon, item.title);
            bottomNavigationItem.setInactiveIcon(isNight ? context.getDrawable(list.get(index).getBottomBarIcon(index)) : item.inactiveIcon);
            bottomNavigationItem.setInActiveColor(item.inactiveColor);
            if (NightModeUtils.isNightMode()) {
                bottomNavigationItem.setMZInActiveTintColor(BaseApplication.getContext().getResources().getColor(R.color.inactive_icon_tint_color));
            }
            bottomNavigationItem.setActiveColor(item.activeColor);
            setupBadge(bottomNavigationItem, list.get(index), redDotCache.result());
            bottomNavigationItems.add(bottomNavigationItem);
            index ++;
        }
        // Clearing first stops the default items drawn by render from remaining alongside the new
        // ones.
        mBottomBar.clearAll();
        // Night mode never shows the downloaded background; a null background (no url or failed
        // load) also leaves the bar with none.
        mBottomBar.setBarBackgroundDrawable(NightModeUtils.isNightMode() ? null : bottomBarData.background);
        for (int i = 0; i < bottomNavigationItems.size(); i++) {
            mBottomBar.addItem(bottomNavigationItems.get(i));
        }
        // Must follow all addItem calls, since the bar lays out only the items present at this
        // point.
        mBottomBar.initialise();
    }

    public void setCurrentItem(int position) {
    }

    /**
     * A badge appears only when pageInfo.red_dot is true and the cache has no entry for
     * pageInfo.type; e.g. a cache holding key "rank" suppresses the dot on a red_dot tab of type
     * "rank", while any other type still gets one. An empty cache therefore never suppresses a
     * dot.
     */
    private void setupBadge(BottomNavigationItem item, PageInfo pageInfo, HashMap<String, String> result) {
        if (result.size() == 0) {
            if (pageInfo.red_dot) {
                item.setBadgeItem(buildShapeBadgeItem());
            }
        } else {
            if (!result.containsKey(pageInfo.type) && pageInfo.red_dot) {
                item.setBadgeItem(buildShapeBadgeItem());
            }
        }
    }

    /**
     * Builds a 6dp-by-6dp oval dot in the theme colour, offset 6dp from the item edge, converted
     * to pixels for the current density.
     */
    private ShapeBadgeItem buildShapeBadgeItem() {
        ShapeBadgeItem shapeBadgeItem = new ShapeBadgeItem();
        shapeBadgeItem.setShape(ShapeBadgeItem.SHAPE_OVAL);
        shapeBadgeItem.setEdgeMarginInPixels(WindowUtil.dip2px(BaseApplication.getContext(), 6.0f));
        shapeBadgeItem.setSizeInPixels(WindowUtil.dip2px(BaseApplication.getContext(), 6.0f), WindowUtil.dip2px(BaseApplication.getContext(), 6.0f));
        shapeBadgeItem.setShapeColor(BaseApplication.getContext().getResources().getColor(R.color.theme_color));
        return shapeBadgeItem;
    }

    /**
     * Uses only bundled resources: each PageInfo's default active and inactive icons, its name as
     * title, theme colour when active and transparent80 when inactive, and no bar background.
     */
    private void initDefaultBottomBar(List<PageInfo> list) {
        List<BottomNavigationItem> bottomNavigationItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(list.get(i).getBottomBarActiveIcon(), list.get(i).name);
            bottomNavigationItem.setInactiveIconResource(list.get(i).getBottomBarIcon());
            bottomNavigationItem.setInActiveColor(BaseApplication.getContext().getResources().getColor(R.color.transparent80));
            if (NightModeUtils.isNightMode()) {
                bottomNavigationItem.setMZInActiveTintColor(BaseApplication.getContext().getResources().getColor(R.color.inactive_icon_tint_color));
            }
            bottomNavigationItem.setActiveColor(BaseApplication.getContext().getResources().getColor(R.color.theme_color));
            bottomNavigationItems.add(bottomNavigationItem);
        }
        mBottomBar.clearAll();
        mBottomBar.setBarBackgroundDrawable(null);
        for (int i = 0; i < bottomNavigationItems.size(); i++) {
            mBottomBar.addItem(bottomNavigationItems.get(i));
        }
        mBottomBar.initialise();
    }

    /**
     * Same icons and colours as initDefaultBottomBar, but as drawables in a TabItem so it can
     * stand in for a downloaded item inside BottomBarData.
     */
    private TabItem defaultTabItem(PageInfo item) {
        return TabItem.Builder.from(item.name)
                .activeIcon(BaseApplication.getContext().getResources().getDrawable(item.getBottomBarActiveIcon()))
                .inactiveIcon(BaseApplication.getContext().getResources().getDrawable(item.getBottomBarIcon()))

                .activeColor(BaseApplication.getContext().getResources().getColor(R.color.theme_color))
                .inactiveColor(BaseApplication.getContext().getResources().getColor(R.color.transparent80))
                .build();
    }

    /**
     * Blocks the calling thread until both icon downloads report back, so it must not run on the
     * main thread, where the Glide requests are posted.
     */
    private TabItem syncGetTabItem(final PageInfo item) {
        /* 同步从网络获取标签item，如果网络获取失败或者url不存在则不改变路由中的item */
        if (TextUtils.isEmpty(item.icon) || TextUtils.isEmpty(item.icon_active)) {
            return defaultTabItem(item);
        }
        // Each loadIcon counts down exactly once, on success, Glide failure or Rx error, so after
        // two calls the await returns once both have finished.
        final CountDownLatch latch = new CountDownLatch(2); /* 网络请求2张Icon，所以latch 计数为2 */
        final AtomicInteger failureCount = new AtomicInteger(0);
        // Concurrent map because the two callbacks write it on the main thread while this thread
        // later reads it; entries are keyed by URL.
        final Map<String, Drawable> icons = new ConcurrentHashMap<>();

        loadIcon(latch, failureCount, item.icon, icons);
        loadIcon(latch, failureCount, item.icon_active, icons);
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // One failed icon is enough to drop both downloaded icons and use the resource ones, so a
        // tab never mixes a downloaded and a bundled icon.
        if (failureCount.get() > 0) {
            // 没有拿到合格的Item信息
            return defaultTabItem(item);
        }
        // Looks up each drawable by its own URL; if icon and icon_active are the same URL both
        // lookups hit the one entry.
        return TabItem.Builder.from(item.name)
                .activeIcon(icons.get(item.icon_active))
                .inactiveIcon(icons.get(item.icon))
                .activeColor(BaseApplication.getContext().getResources().getColor(R.color.theme_color))
                .inactiveColor(BaseApplication.getContext().getResources().getColor(R.color.transparent80))
                .build();
    }

    /**
     * Posts the request to the main thread because Glide's into(target) must be called there; the
     * outcome is reported only through icons, failureCount and latch.
     */
    private void loadIcon(final CountDownLatch latch, final AtomicInteger failureCount, final String url, final Map<String, Drawable> icons) {
        Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String iconUrl) throws Exception {
                        GlideApp.with(mContext)
                                .asBitmap()
                                .load(iconUrl)
                                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        icons.put(iconUrl, new BitmapDrawable(BaseApplication.getContext().getResources(), resource));
                                        // Map write comes before countDown so the waiting thread
                                        // sees the icon once await returns.
                                        latch.countDown();
                                    }
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // Counted as a failure before the countdown so
                                        // syncGetTabItem sees it when it checks failureCount.
                                        failureCount.incrementAndGet();
                                        latch.countDown();
                                    }
                                });

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Covers exceptions thrown while starting the Glide request, so the latch
                        // is still released and the caller does not wait forever.
                        failureCount.incrementAndGet();
                        latch.countDown();
                    }
                });
    }

    /**
     * Returns null for an empty url or a failed load; otherwise blocks until the one Glide
     * callback fires, so like syncGetTabItem it must run off the main thread.
     */
    private Drawable syncGetBackground(final String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        // A plain HashMap is enough here: the single write on the main thread happens before
        // countDown, and countDown happens-before await returns, so the read below sees it.
        final Map<String,Drawable> bitmaps = new HashMap<>();
        Observable.just(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(final String iconUrl) throws Exception {
                        GlideApp.with(mContext)
                                .asBitmap()
                                .load(iconUrl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        bitmaps.put(iconUrl, new BitmapDrawable(BaseApplication.getContext().getResources(), resource));
                                        latch.countDown();
                                    }
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // Failure only releases the latch; the map stays empty and
                                        // the method returns null.
                                        latch.countDown();
                                    }
                                });

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        latch.countDown();
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return bitmaps.get(url);
    }

    /**
     * Hides the badge on the item at index if it has one; index must be a valid item position in
     * the current bar.
     */
    public void invalidBadge(int index) {
        BottomNavigationItem bottomNavigationItem = mBottomBar.mzGetBottomNavigationItem(index);
        BadgeItem badgeItem = bottomNavigationItem.getBadgeItem();
        if (badgeItem != null)
            badgeItem.hide();
    }


    /**
     * Result of the io-thread work: the optional bar background and one TabItem per PageInfo, in
     * list order.
     */
    public static class BottomBarData {
        Drawable background;
        List<TabItem> tabs;
    }

    /**
     * Immutable once built; created only through Builder, whose unset icons stay null and unset
     * colours stay 0.
     */
    public static class TabItem {
        String title;
        Drawable inactiveIcon;
        Drawable activeIcon;
        int inactiveColor;
        int activeColor;

        private TabItem(String title, Drawable inactiveIcon, Drawable activeIcon,
                        int inactiveColor, int activeColor) {
            this.title = title;
            this.inactiveIcon = inactiveIcon;
            this.activeIcon = activeIcon;
            this.inactiveColor = inactiveColor;
            this.activeColor = activeColor;
        }

        /**
         * Fluent builder: start with from(title), chain the setters in any order, then call build.
         */
        public static class Builder {
            private String bTitle;
            private Drawable bInactiveIcon;
            private Drawable bActiveIcon;
            private int bInactiveColor;
            private int bActiveColor;

            private Builder(String title) {
                bTitle = title;
            }

            public static Builder from(String title) {
                return new Builder(title);
            }

            public Builder inactiveIcon(Drawable inactiveIcon) {
                bInactiveIcon = inactiveIcon;
                return this;
            }

            public Builder activeIcon(Drawable activeIcon) {
                bActiveIcon = activeIcon;
                return this;
            }

            public Builder inactiveColor(int inactiveColor) {
                bInactiveColor = inactiveColor;
                return this;
            }

            public Builder activeColor(int activeColor) {
                bActiveColor = activeColor;
                return this;
            }

            public TabItem build() {
                return new TabItem(bTitle, bInactiveIcon, bActiveIcon,
                        bInactiveColor, bActiveColor);
            }
        }
    }

}
