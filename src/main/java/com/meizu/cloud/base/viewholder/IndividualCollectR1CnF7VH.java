/*
 * Binds a block that pairs a ViewPager with a TabLayout. Swiping between pages is turned off, so
 * the tabs are the way to change pages. On the holder's first bind it creates the pager adapter.
 * It adds two tabs only when the item has both welfares and infos, and otherwise hides the tab
 * strip. Every tab selection moves the pager and logs a tab-click event. Each bind passes the item
 * to the adapter and logs exposure once per item. The adapter is given this holder, and toWelfare
 * and toAllWelfare forward welfare clicks to onChildClickListener.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.meizu.cloud.app.adapter.IndividualCollectR1CnF7Adapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.widget.ScrollSwitchViewPager;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.HashMap;

public class IndividualCollectR1CnF7VH extends BaseVH {


    private Context context;
    private ScrollSwitchViewPager vpIndividualCollect;
    private TabLayout indicatorVpIndividualCollect;
    private IndividualCollectR1CnF7Adapter adapter;
    /**
     * The item from the latest bind. The tab listener is created only once, so it reads this field
     * to log the current block rather than the first one.
     */
    private IndividualCollectR1CnF7Item boundItem;

    public IndividualCollectR1CnF7VH(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        initView(itemView);
    }

    private void initView(View itemView) {
        vpIndividualCollect = itemView.findViewById(R.id.vp_individual);
        indicatorVpIndividualCollect = itemView.findViewById(R.id.indicator_vp_individual);
        // Page swipes are disabled, so only setCurrentItem calls, such as the one from tab
        // selection, change pages.
        vpIndividualCollect.setPageScrollEnabled(false);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // Assumes the block is an IndividualCollectR1CnF7Item.
        IndividualCollectR1CnF7Item individualCollectR1CnF7Item = (IndividualCollectR1CnF7Item) absBlockItem;
        boundItem = individualCollectR1CnF7Item;
        // Setup runs only while the pager has no adapter, which means once per holder. Later binds
        // reuse the adapter, the tabs and the listener.
        if (vpIndividualCollect.getAdapter() == null) {
            adapter = new IndividualCollectR1CnF7Adapter(context, individualCollectR1CnF7Item,
                    this);
            vpIndividualCollect.setAdapter(adapter);
            // Both lists must be non-null and non-empty for tabs to be added. With either missing,
            // the strip is hidden and the pager stays on its first page.
            if (individualCollectR1CnF7Item.getWelfares() != null
                    && individualCollectR1CnF7Item.getWelfares().size() != 0
                    && individualCollectR1CnF7Item.getInfos() != null
                    && individualCollectR1CnF7Item.getInfos().size() != 0) {
                indicatorVpIndividualCollect
                        .addTab(indicatorVpIndividualCollect.newTab().setCustomView(getTabView0()));
                indicatorVpIndividualCollect.addTab(indicatorVpIndividualCollect.newTab()
                        .setCustomView(getTabView1(individualCollectR1CnF7Item)));
            } else {
                indicatorVpIndividualCollect.setVisibility(View.GONE);
            }
            // The listener is added even when the strip is hidden; it then never fires because
            // there are no tabs.
            indicatorVpIndividualCollect
                    .addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            vpIndividualCollect.setCurrentItem(tab.getPosition());
                            TextView tvTabName = (TextView) tab.getCustomView()
                                    .findViewById(R.id.tv_tag_name);
                            // The trigger tab's name is read from the strip's current selected
                            // position.
                            TextView tvTriggerTabName =
                                    (TextView) indicatorVpIndividualCollect
                                            .getTabAt(indicatorVpIndividualCollect
                                                    .getSelectedTabPosition()).getCustomView()
                                            .findViewById(R.id.tv_tag_name);
                            // The source info is read from boundItem at click time, so the event
                            // uses the latest bound block's ids and page.
                            UxipPageSourceInfo uxipPageSourceInfo = boundItem
                                    .getUxipPageSourceInfo();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("block_id",
                                    String.valueOf(uxipPageSourceInfo.block_id));
                            map.put("block_type",
                                    String.valueOf(uxipPageSourceInfo.block_type));
                            map.put("block_name",
                                    String.valueOf(uxipPageSourceInfo.block_name));
                            map.put("tab_name", tvTabName.getText().toString());
                            map.put("trigger_tab_name", tvTriggerTabName.getText().toString());
                            StatisticsManager.instance()
                                    .onEventOnlyForUXIP("block_tab_click",
                                            uxipPageSourceInfo.cur_page, map);
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {

                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });
        }
        // Every bind, including the first, gives the item to the adapter and then fully refreshes
        // the pages.
        adapter.setData(individualCollectR1CnF7Item);
        adapter.notifyDataSetChanged();
        // Exposure is logged only once per item: pos_ver is set before the map is built, and the
        // flag is set afterwards so rebinding the same item sends nothing.
        if (!individualCollectR1CnF7Item.isIs_uxip_exposured()) {
            individualCollectR1CnF7Item.getUxipPageSourceInfo().pos_ver = getAdapterPosition();
            StatisticsManager.instance()
                    .onEventOnlyForUXIP("exposure",
                            individualCollectR1CnF7Item.getUxipPageSourceInfo().cur_page,
                            StatisticsUtil.buildExposureDataMap(individualCollectR1CnF7Item));
            individualCollectR1CnF7Item.setIs_uxip_exposured(true);
        }
    }

    /**
     * Measures the pager child at the given index with at most its current width and an
     * unspecified height (a spec of 0), then sets the pager to that measured height.
     */
    private void adjustHeight(int position) {
        int height;
        View firstView = vpIndividualCollect.getChildAt(position);
        firstView.measure(
                View.MeasureSpec.makeMeasureSpec(firstView.getWidth(), View.MeasureSpec.AT_MOST),
                0);
        ViewGroup.LayoutParams params = vpIndividualCollect.getLayoutParams();
        height = firstView.getMeasuredHeight();
        params.height = height;
        vpIndividualCollect.setLayoutParams(params);
    }

    @Override
    public void updateBtnSate(String packageName) {

    }

    @Override
    public void onViewRecycled() {

    }

    /**
     * Needs onChildClickListener to be set before it is called.
     */
    public void toWelfare(int position) {
        onChildClickListener.onClickWalfare(position);
    }

    /**
     * Forwards the full welfare list and the block's source info unchanged.
     */
    public void toAllWelfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> welfares,
            UxipPageSourceInfo uxipPageSourceInfo) {
        onChildClickListener.onClickAllWalfare(welfares, uxipPageSourceInfo);
    }


    private View getTabView0() {
        // The tab view is inflated without a parent; the tab gets it through setCustomView.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.tab_individual_r1_cn_left, null);
        TextView tvTabName = view.findViewById(R.id.tv_tag_name);
        tvTabName.setText(context.getString(R.string.recommended_feed));
        return view;
    }

    private View getTabView1(IndividualCollectR1CnF7Item individualCollectR1CnF7Item) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.tab_individual_r1_cn_right, null);
        TextView tvTabName = view.findViewById(R.id.tv_tag_name);
        // The right tab's label is formatted with the welfare count; five welfares put 5 into the
        // game_walfares string.
        tvTabName.setText(context.getString(R.string.game_walfares,
                individualCollectR1CnF7Item.getWelfares().size()));
        return view;
    }


}
