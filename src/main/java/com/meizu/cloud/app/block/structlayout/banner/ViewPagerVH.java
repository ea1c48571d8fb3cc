/*
 * A list view holder that binds a rolling-play block to a BannerView exactly once. The first
 * update carrying sub-items builds the adapter, enables layer animation and auto-fling, and shows
 * page 0. Later updates are ignored, even when they carry different items. Ad clicks are stamped
 * with the current page and type 1, then forwarded with this holder's adapter position. resume and
 * pause go straight to the pager; the other callbacks do nothing.
 */
package com.meizu.cloud.app.block.structlayout.banner;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RollingPlayItem;
import com.meizu.cloud.app.block.structlayout.BannerView;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.widget.RollingPlayWidgetV2;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.callback.RollingCallback;
import com.ruiwei.rv.gamecenter.R;

import java.util.List;

public class ViewPagerVH extends BaseVH implements RollingCallback {
    private BannerView viewPager;
    /**
     * Guards the one-time adapter setup in update.
     */
    private boolean isInitialized = false;
    private ViewPagerAdapter adapter;
    private List<AbstractStrcutItem> dataList;
    private Context context;

    public ViewPagerVH(View view, @NonNull Context context) {
        super(view, context);
        this.context = context;
        if (view != null) {
            // Stays null if the view is null, and then update and destory do nothing.
            viewPager = (BannerView) view.findViewById(R.id.view_home_head_viewpager);
        }
    }

    @Override
    public void destory() {
        if (viewPager != null) {
            // Recycles the pager's scroll items when the holder is torn down.
            viewPager.recycleScrollItem();
        }
    }

    @Override
    public void update(AbsBlockItem item) {
        if (viewPager == null) {
            return;
        }
        // A block that is not a RollingPlayItem makes this cast throw.
        RollingPlayItem rollingPlayItem = (RollingPlayItem) item;
        if (rollingPlayItem != null && rollingPlayItem.rollingPlayItem != null) {
            if (!isInitialized) {

                isInitialized = true;
                // 已经初始化
                dataList = rollingPlayItem.rollingPlayItem.getSubItems();
                adapter = new ViewPagerAdapter(context, dataList, viewPager, new RollingPlayWidgetV2.OnAdItemClickListener() {

                    @Override
                    public void onClickAd(AppAdStructItem item) {

                        if (onChildClickListener != null) {

                            // Records the visible page index, such as 2 for the third banner, or 0
                            // when there is no pager.
                            item.ad_wdm_pos = viewPager == null ? 0 : viewPager.getCurrentItem();

                            item.ad_wdm_type = 1;

                            onChildClickListener.onClickAd(item, getAdapterPosition(), item.ad_wdm_pos);

                        }
                    }
                });
                // 第一次
                viewPager.setBannerAdapter(adapter);
                // Enables the layer animations that ActiveView pages register through
                // addAnimateView.
                viewPager.setEnableLayerAni(true);
                viewPager.setAutoFling(true);
                viewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    public void resume() {
        viewPager.resume();
    }

    @Override
    public void pause() {
        viewPager.pause();
    }

    @Override
    public void onMainPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onScroll() {
    }

    @Override
    public void updateBtnSate(String packageName) {
    }
}
