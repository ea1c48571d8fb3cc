/*
 * Drives a banner pager's auto-play and reports ad exposure as the user pages. Dragging pauses
 * auto-scroll and banner animation, and they restart only when scrolling comes to rest. Selecting
 * a page rewinds the animated banners when the new page has no animation, then sends a one-time
 * exposure event for that page's item. The item list and the set of animated root views are the
 * adapter's own objects, so root views the adapter adds later are seen here.
 */
package com.meizu.cloud.app.block.structlayout.banner;

import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structlayout.BannerView;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.activeview.views.ActiveView;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v4.view.ViewPager;

import java.util.List;
import java.util.Set;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    private BannerView viewPager;
    private List<AbstractStrcutItem> viewPagerItems;
    private Set<View> mActiveViewSet;

    public PageChangeListener(BannerView viewPager, List<AbstractStrcutItem> viewPagerItems, Set<View> mActiveViewSet) {
        this.viewPager = viewPager;
        this.viewPagerItems = viewPagerItems;
        this.mActiveViewSet = mActiveViewSet;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 drag  2 settling   0 idle
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Only idle and dragging are handled, so a settling scroll keeps the pause set by
            // dragging and auto-play restarts only when the page is at rest.
            viewPager.resume();
            viewPager.startBannerAnim();
        }
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            viewPager.pause();
            viewPager.pauseBannerAnim();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (viewPagerItems==null) return;
        // At rest both offsets are 0. Any partial shift, such as 0.25 and 120 px giving 120.25,
        // pauses auto-play.
        if (positionOffset + positionOffsetPixels != 0) {
            viewPager.pause();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (viewPagerItems==null) return;
        // The modulo maps pager positions past the list end back onto it, so position 7 with 3
        // items picks item 1. The list must not be empty, because size 0 makes the modulo throw.
        // Every entry must be an AppAdStructItem for the cast to succeed.
        AppAdStructItem appAdStructItem = (AppAdStructItem) viewPagerItems.get(position % viewPagerItems.size());
        if (appAdStructItem != null) {
            // When the selected banner has no animation, every ActiveView in the shared set is
            // rewound to its start.
            if (TextUtils.isEmpty(appAdStructItem.animation)) {
                if (mActiveViewSet != null) {
                    for (View rootView : mActiveViewSet) {
                        View view = rootView.findViewById(R.id.view_home_head_adapter_img);
                        if (view instanceof ActiveView) {
                            ((ActiveView) view).gotoAnimStart();
                        }
                    }
                }
            }
        }

        AbstractStrcutItem item = viewPagerItems.get(position % viewPagerItems.size());
        if (item != null && item instanceof AppAdStructItem) {
            // The flag is set after reporting, so each item object is reported at most once,
            // however often its page is revisited.
            if (!item.is_uxip_exposured) {
                if (!item.individuation_game) {
                    // UXIP 统计后台游戏曝光
                    StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                            item.cur_page,
                            StatisticsUtil.buildExposureDataMap((AppAdStructItem) item));
                } else {
                    // UXIP 统计后台游戏曝光（个性化游戏）
                    StatisticsManager.instance().onEventOnlyForUXIP("exposure",
                            item.cur_page,
                            StatisticsUtil.buildExposureDataMap((AppAdStructItem) item));
                    // Personalised games also send a real-time recommendation exposure carrying
                    // the block id and the item's vertical and horizontal positions.
                    StatisticsManager.instance().onEventRealtimeForUXIP("recom_exp",
                            item.cur_page,
                            StatisticsUtil.recomStatisticMapAddPos(StatisticsUtil.
                                            buildRecomStatisticMap((AppAdStructItem) item),
                                    item.block_id,
                                    item.pos_ver,
                                    item.pos_hor));
                }
                item.is_uxip_exposured = true;
            }
        }
    }
}
