/*
 * Builds one page per tab of a GameRankR1C3Block for a view pager. Each page is a new vertical
 * LinearLayout holding one RankAppItemView row per app in that tab. A row click posts a
 * JumpToGameDetailsEvent on the bus and logs a UXIP click, and an install click is handed to the
 * ViewController as a PerformAction. The first page uploads an exposure event for each of its apps
 * once per tab object. Tab titles are copied into an array at construction and again in setData,
 * and getPageTitle reads only that copy.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meizu.cloud.app.block.structitem.GameRankR1C3Block;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.event.JumpToGameDetailsEvent;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.app.widget.RankAppItemView;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.rx.Bus;
import com.meizu.widget.mvp.ObjectAtPositionPagerAdapter;

public class GameRankR1C3F8PagerAdapter extends ObjectAtPositionPagerAdapter {

    /**
     * Each tab entry supplies a name, a list of AppUpdateStructItem rows and an isExposured flag
     * that this adapter reads and sets.
     */
    private GameRankR1C3Block blockData;
    private Context context;
    private ViewController viewController;
    /**
     * The constructor replaces this three-slot array with one sized to the actual tab count.
     */
    private String[] titles = new String[3];

    public GameRankR1C3F8PagerAdapter(Context context,
                                      GameRankR1C3Block data,
                                      ViewController viewController) {
        this.context = context;
        this.blockData = data;
        this.viewController = viewController;
        // Titles are copied here, one per tab, into an array sized to the tabs; getPageTitle reads
        // only this copy.
        titles = new String[data.data.size()];
        for (int i = 0; i < data.data.size(); i++) {
            titles[i] = data.data.get(i).name;
        }
    }

    @Override
    public int getCount() {
        // The page count comes from the current block. setData rebuilds titles at the same time,
        // so getPageTitle stays in range for every counted page.
        return this.blockData.data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page object is the layout view itself, because instantiateItemObject returns the
        // view it added.
        return view == o;
    }

    @Override
    public Object instantiateItemObject(ViewGroup container, int position) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        addApps(layout, position);

        // Only page 0 uploads exposure. The flag is stored on the tab data, so rebuilding page 0
        // after it was destroyed does not upload again. The index passed is the row order, so the
        // third app is sent with 2.
        if(position == 0 && !blockData.data.get(0).isExposured) {
            int count = 0;
            for(final AppUpdateStructItem app : blockData.data.get(0).data) {
                UxipUploader.uploadUxipExposureEvent(app, app.cur_page, count);
                count ++;
            }
            blockData.data.get(0).isExposured = true;
        }

        // The layout is added here and returned, and destroyItemObject removes the same view.
        container.addView(layout);
        return layout;
    }

    private void addApps(LinearLayout linearLayout, int viewPosition) {
        // Rows are added in list order. Each listener captures its own app, so clicks report the
        // row that was tapped.
        for(final AppUpdateStructItem app : blockData.data.get(viewPosition).data) {
            RankAppItemView rankAppItemView = new RankAppItemView(context, viewController);
            rankAppItemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();

                    JumpToGameDetailsEvent jumpToGameDetailsEvent =
                            new JumpToGameDetailsEvent(bundle, "" + app.id);
                    Bus.get().post(jumpToGameDetailsEvent);
                    StatisticsManager
                            .instance()
                            .onEventOnlyForUXIP("click", app.cur_page,
                            StatisticsUtil.buildClickDataMap(app,"rank"));
                }
            });
            rankAppItemView.setOnInstallBtnClickListener(new CommonListItemView.OnInstallBtnClickListener() {
                @Override
                public void onInstallBtnClick(AppStructItem appStructItem) {
                    // A null item from the row view ends the click without any action.
                    if (appStructItem == null) {
                        return;
                    }
                    // The current page and positions are copied into the install and click fields
                    // before the action is built, so the install is recorded with where it was
                    // clicked.
                    appStructItem.install_page = appStructItem.cur_page;
                    appStructItem.click_pos = appStructItem.pos_ver;
                    appStructItem.click_hor_pos = appStructItem.pos_hor;
                    PerformAction performAction = new PerformAction(appStructItem);
                    viewController.performClick(performAction);
                }
            });
            rankAppItemView.bindView(app, viewController);
            // The row is tagged with the app name.
            rankAppItemView.setTag(app.name);
            linearLayout.addView(rankAppItemView);
        }
    }

    @Override
    public void destroyItemObject(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside the copied array throw ArrayIndexOutOfBoundsException.
        return titles[position];
    }


    /**
     * Replaces blockData and copies the titles of its tabs again.
     */
    public void setData(GameRankR1C3Block data) {
        this.blockData = data;
        // This method does not notify the adapter of the change.
        titles = new String[data.data.size()];
        for (int i = 0; i < data.data.size(); i++) {
            titles[i] = data.data.get(i).name;
        }
    }
}
