/*
 * Shows a ranking block as a tabbed pager: GameRankR1C3F8PagerAdapter supplies the pages, and each
 * sub-list in the block gets one custom tab. The first update builds the adapter, the tabs and the
 * tab listener once. Later updates only hand the new block to that same adapter and refresh it.
 * Selecting a tab moves the pager and reports a block_tab_click event naming the new and previous
 * tabs. The first time each sub-list is shown, guarded by its isExposured flag, it also uploads an
 * exposure for every item. updateBtnSate finds the page that holds a package and refreshes the
 * buttons of the matching items.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.meizu.cloud.app.adapter.GameRankR1C3F8PagerAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.GameRankR1C3Block;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.cloud.app.widget.ScrollSwitchViewPager;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.UxipUploader;
import com.ruiwei.rv.gamecenter.R;

import java.util.HashMap;

public class GameRankR1C3F8VH extends BaseVH {

    /**
     * Created on the first update and kept for the holder's life. updateBtnSate calls it directly,
     * so update must have run before that.
     */
    private GameRankR1C3F8PagerAdapter adapter;
    private ScrollSwitchViewPager vpIndividualCollect;
    private TabLayout indicatorVpIndividualCollect;
    /**
     * Per instance, so each holder keeps its own last-selected position. The first tab
     * switch reports its trigger tab from that value.
     */
    private int currTabPos = 0;
    private Context context;
    /**
     * Latest block passed to update. The tab listener and findPositionByName read this field
     * rather than a captured block, so they always see the data from the most recent bind.
     */
    private GameRankR1C3Block blockData;
    private ViewController viewController;

    public GameRankR1C3F8VH(View view, Context context, ViewController viewController) {
        super(view, context);
        this.context = context;
        initView(view);
        this.viewController = viewController;
    }

    private void initView(View itemView) {
        vpIndividualCollect = (ScrollSwitchViewPager) itemView.findViewById(R.id.vp_individual);
        indicatorVpIndividualCollect = (TabLayout) itemView.findViewById(R.id.indicator_vp_individual);
        // Page scrolling is switched off on the pager, and pages change only through
        // setCurrentItem in the tab listener below.
        vpIndividualCollect.setPageScrollEnabled(false);

    }

    @Override
    public void update(AbsBlockItem data) {
        final GameRankR1C3Block block = (GameRankR1C3Block) data;
        blockData = block;
        // A null adapter marks the first bind of this holder, so the adapter, tabs and listener
        // are set up once. Without this check, every rebind would append another set of tabs and
        // another listener.
        if (vpIndividualCollect.getAdapter() == null) {
            adapter = new GameRankR1C3F8PagerAdapter(context, block,viewController);
            vpIndividualCollect.setAdapter(adapter);
            addTabs(block);

            indicatorVpIndividualCollect.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    vpIndividualCollect.setCurrentItem(tab.getPosition());
                    // The tab name is read back from the custom view's tv_tag_name, which addTabs
                    // filled from the sub-list's name.
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_tag_name);

                    /**
                     * 上报tab切换事件
                     */
                    UxipPageSourceInfo uxipPageSourceInfo = blockData.uxipPageSourceInfo;
                    HashMap<String,String> map = new HashMap<>();
                    map.put("block_id",String.valueOf(uxipPageSourceInfo.block_id));
                    map.put("block_type",String.valueOf(uxipPageSourceInfo.block_type));
                    map.put("block_name",String.valueOf(uxipPageSourceInfo.block_name));
                    //现今选择的tab名称
                    map.put("tab_name",textView.getText().toString());
                    //前一次选择的tab名称
                    if (indicatorVpIndividualCollect.getTabAt(currTabPos) != null){
                        TextView textViewLast = indicatorVpIndividualCollect.getTabAt(currTabPos).getCustomView().findViewById(R.id.tv_tag_name);
                        map.put("trigger_tab_name",textViewLast.getText().toString());
                    }
                    // This is updated only after the previous tab's name has been read. Swapping
                    // the two steps would report the new tab as its own trigger.
                    currTabPos = indicatorVpIndividualCollect.getSelectedTabPosition();

                    //在点击tab时均上报每个点位的曝光
                    if (!blockData.data.get(currTabPos).isExposured){ //防止重复上报
                        int position = 0;
                        // position counts from 0 within the selected sub-list; a list of three
                        // items reports positions 0, 1 and 2.
                        for (AppUpdateStructItem postion: blockData.data.get(currTabPos).data){
                            UxipUploader.uploadUxipExposureEvent(postion,postion.cur_page,position);
                            position++;
                        }
                        blockData.data.get(currTabPos).isExposured = true;
                    }


                    // The click event is sent on each selection, whether or not the exposures
                    // above were uploaded.
                    StatisticsManager.instance().onEventOnlyForUXIP("block_tab_click",  uxipPageSourceInfo.cur_page, map);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        adapter.setData(block);
        adapter.notifyDataSetChanged();

    }

    /**
     * Only sizes 3 and 2 produce tabs. Three sub-lists use the left, middle and right layouts, two
     * use left and right, and any other size adds no tabs at all.
     */
    private void addTabs(GameRankR1C3Block block) {
        if (block.data.size() == 3) {
            indicatorVpIndividualCollect.addTab(indicatorVpIndividualCollect.newTab().setCustomView(getTabView0(block.data.get(0).name)));
            indicatorVpIndividualCollect.addTab(indicatorVpIndividualCollect.newTab().setCustomView(getTabView1(block.data.get(1).name)));
            indicatorVpIndividualCollect.addTab(indicatorVpIndividualCollect.newTab().setCustomView(getTabView2(block.data.get(2).name)));
        } else if (block.data.size() == 2) {
            indicatorVpIndividualCollect.addTab(indicatorVpIndividualCollect.newTab().setCustomView(getTabView0(block.data.get(0).name)));
            indicatorVpIndividualCollect.addTab(indicatorVpIndividualCollect.newTab().setCustomView(getTabView2(block.data.get(1).name)));
        }
    }

    @Override
    public void onViewRecycled() {

    }

    @Override
    public void updateBtnSate(String packageName){
        // The adapter is asked for the page object at the index of the first sub-list containing
        // the package. Only a LinearLayout page is searched.
        Object currentView = adapter.getObjectAtPosition(findPositionByName(packageName));
        if(currentView instanceof LinearLayout){
            LinearLayout linearLayout = (LinearLayout) currentView;
            for(int i = 0; i < linearLayout.getChildCount(); i++){
                // Children are matched by their tag against the package name, and every matching
                // child gets updateBtn, not just the first.
                if(linearLayout.getChildAt(i).getTag().equals(packageName)){
                    RankAppItemView rankAppItemView = (RankAppItemView)linearLayout.getChildAt(i);
                    rankAppItemView.updateBtn();
                }
            }
        }
    }

    /**
     * Scans the sub-lists in order and returns the first index whose items have a name equal to
     * packageName. An empty or null name, or no match, gives -1.
     */
    private int findPositionByName(String packageName){
        if(TextUtils.isEmpty(packageName)) return -1;
        for(int i = 0; i < blockData.data.size(); i++){
            for(AppUpdateStructItem appupObject : blockData.data.get(i).data){
                if(packageName.equals(appupObject.name)){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The three tab builders differ only in the layout they inflate for the left, middle and right
     * positions; each inflates without a parent and writes the name into tv_tag_name.
     */
    private View getTabView0(String name) {

        View tab = LayoutInflater.from(context).inflate(R.layout.tab_individual_r1_cn_left, null);
        TextView textView = (TextView) tab.findViewById(R.id.tv_tag_name);
        textView.setText(name);
        return tab;
    }

    private View getTabView1(String name) {
        View tab = LayoutInflater.from(context).inflate(R.layout.tab_individual_r1_cn_middle, null);
        TextView textView = (TextView) tab.findViewById(R.id.tv_tag_name);
        textView.setText(name);
        return tab;
    }

    private View getTabView2(String name) {
        View tab = LayoutInflater.from(context).inflate(R.layout.tab_individual_r1_cn_right, null);
        TextView textView = (TextView) tab.findViewById(R.id.tv_tag_name);
        textView.setText(name);
        return tab;
    }

}
