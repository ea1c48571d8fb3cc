/*
 * Shows a list of recommended games on empty result pages, such as search, new servers, my games
 * and download management. createAppListAdapter reads "forward_type" into curType, and curType
 * then decides extra top padding, whether the empty view is shown, and which click event is
 * recorded. setEmptyKey must run before createAppListAdapter for the key to appear in the
 * empty-search event. initView installs a vertical layout and loads the inherited items when the
 * list is nearly empty. It then moves the list's padding into margins and keeps its top margin
 * fitted to the window insets. A tapped item opens the game detail screen with source and
 * statistics data in the arguments.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.fragment.BaseSearchEmptyFragment;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.config.ConfigurationManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameEmptySearchAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.LinearLayoutManager;

import java.util.HashMap;

public class GameSearchEmptyFragment extends BaseSearchEmptyFragment implements GameEmptySearchAdapter.OnAppItemClickListener {

    /**
     * Values of the "forward_type" argument that identify which page the empty list belongs to.
     */
    public static final int TYPE_FROM_SEARCH = 1;
    public static final int TYPE_FROM_NEW_SERVER = 2;
    public static final int TYPE_FROM_MY_GAMES = 3;
    public static final int TYPE_FROM_DOWNLOAD_MANAGE = 4;

    private GameEmptySearchAdapter adapter;
    private String emptyKey;
    /**
     * Stays -1 until createAppListAdapter has read the forward type.
     */
    private int curType = -1;

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        int type = -1;
        // Missing arguments or a missing key give type -1, which matches none of the constants.
        if (getArguments() != null)
            type = getArguments().getInt("forward_type", -1);
        fromApp = getArguments().getString("from_app");
        adapter = new GameEmptySearchAdapter(getActivity(), viewController, type);
        adapter.setFromApp(fromApp);
        adapter.setOnAppItemClickListener(this);
        curType = type;
        // Only the my-games page gets 62dp of extra top padding, added to the existing padding.
        if (curType == TYPE_FROM_MY_GAMES) {
            mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop() + WindowUtil.dip2px(getContext(), 62)
                    , mRecyclerView.getPaddingRight(), mRecyclerView.getPaddingBottom());
        }
        // Logged each time an adapter is built, carrying whatever emptyKey holds at that moment,
        // which is null if setEmptyKey has not been called.
        StatisticsManager.instance().onEventOnlyForUXIP(
                "search_empty_event",
                "Page_search_no_result",
                new HashMap<String, String>() {
                    {
                        put("empty_key", emptyKey);
                    }
                });
        return adapter;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        getRecyclerView().setLayoutManager(linearLayoutManager);
        // The inherited items are inserted only when the adapter holds at most one entry. When the
        // common flag is off, the list is cleared first, so an empty list is inserted.
        if (getRecyclerViewAdapter().getItemCount() <= 1 && items != null) {

            if (!ConfigurationManager.INSTANCE.getConfiguration().getCommon_flag()) {
                items.clear();
            }

            insertData(items);
        }
        // The current padding becomes the list's margins. Padding is then reset to just the common
        // bottom margin. This assumes the parent uses FrameLayout params.
        FrameLayout.LayoutParams recyclerViewLayoutParams = (FrameLayout.LayoutParams) getRecyclerView().getLayoutParams();
        recyclerViewLayoutParams.setMargins(getRecyclerView().getPaddingLeft(), getRecyclerView().getPaddingTop(),
                getRecyclerView().getPaddingRight(), getRecyclerView().getPaddingBottom());
        getRecyclerView().setLayoutParams(recyclerViewLayoutParams);
        getRecyclerView().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.common_margin_bottom));
        fitsSystemWindow(getRecyclerView());
    }


    private void fitsSystemWindow(final View view) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat windowInsetsCompat) {
                    WindowInsetsHelper.fitsWindowInsetsTopMargin(view, windowInsetsCompat);
                }
            });
        }
    }

    @Override
    protected void showEmptyView(String emptyText, Drawable icon, View.OnClickListener clickListener) {
        // The search page never shows the empty view. Every other type defers to the base class.
        if (curType != TYPE_FROM_SEARCH) {
            super.showEmptyView(emptyText, icon, clickListener);
        }
    }

    /**
     * Left empty, so no progress indicator is shown while loading.
     */
    @Override
    protected void showProgress() {
    }


    @Override
    public void onAppItemClick(AppUpdateStructItem item, View view, ViewController viewController) {
        Bundle params = new Bundle();
        params.putString("url", item.url);
        params.putString("title_name", item.name);
        // Index 1 of the controller's statistic page info is passed on as the source page id.
        params.putInt("source_page_id", viewController.getStatisticPageInfo()[1]);
        params.putInt("version.status", item.version_status);
        params.putString("source_page", viewController.getStatisticWdmPageName());
        UxipPageSourceInfo info = StatisticsUtil.getUxipPageSourceInfo(item);
        info.cur_page = pageName;
        if (!TextUtils.isEmpty(fromApp)) {
            params.putString("from_app", fromApp);
        }
        params.putParcelable("uxip_page_source_info", info);
        params.putString("app.id", item.id + "");
        GameDetailsActivity.to(getContext(), params);

        if (curType == TYPE_FROM_SEARCH) {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "search_empty_click",
                    pageName,
                    StatisticsUtil.buildSearchRecomClickDataMap(item, "game"));
        } else {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "default_empty_click",
                    pageName,
                    StatisticsUtil.buildEmptyDefaultMap(item, item.pos_ver - 1, "detail"));
        }
    }

    public void setEmptyKey(String emptyKey) {
        this.emptyKey = emptyKey;
    }
}
