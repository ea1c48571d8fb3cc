/*
 * Shows a paged two-column grid of live streams for one game or for all games. initView builds the
 * grid, its adapter and the loading handler, shows progress and requests the first page. fetchData
 * asks for 20 items at a time, starting at the adapter's current data count, from either the rank
 * endpoint or the hot-live endpoint. updateView stamps each returned item with game and page
 * fields and appends it, and then shows or hides the footer using the response's more flag.
 * showEmpty then clears the progress and offers a retry view only while the adapter holds nothing.
 * setSubPageName must be called before initView for the adapter's page names to use it.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.request.model.CSLiveBlocksResultModel;
import com.meizu.cloud.app.request.model.LoadResult;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameCSLiveListAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.RecyclerViewUtil;
import com.meizu.util.LoadingHandler;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public class GameCSLiveListFragment extends BaseLoadViewFragment {
    private String TAG = GameCSLiveListFragment.class.getSimpleName();

    private MzRecyclerView mzRecyclerView;
    private GameCSLiveListAdapter gameCSLiveListAdapter;
    private LoadingHandler<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>> loadingHandler;
    private String mTitle;
    /**
     * Stays "0" without arguments, and initData turns an empty app_id back into "0". Any other
     * value makes updateView hide the game name on every item.
     */
    private String appId = "0";
    private String liveType;
    private int mzGameId;
    private String mzAppName;
    private String rankId;
    private boolean isUseRankUrl;
    private String subPageName;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Set before the super call, so the page name is already in place for anything the base
        // onCreate does with it.
        mPageName = "Page_hottest_live_list";
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_mzrecycler_fragment, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Exposure.with(this).handleStorageExposureEvent();
        }
    }

    @Override protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(assureSubPageNameNotNull(subPageName));
    }

    @Override protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(assureSubPageNameNotNull(subPageName), null);
    }

    /**
     * Reads the fragment arguments. With no bundle, appId stays "0", while liveType and mTitle
     * stay null; mzGameId defaults to 0 when the key is absent.
     */
    private void initData(){
        Bundle bundle = getArguments();
        if(bundle!=null){
            mTitle = bundle.getString("title_name");
            appId = bundle.getString("app_id", "");
            liveType = bundle.getString(FragmentArgs.LIVE_TYPE, "");
            fromApp = bundle.getString("from_app");
            mzGameId = bundle.getInt("mz_app_id");
            rankId = bundle.getString("rank_id");
            isUseRankUrl = bundle.getBoolean("is_use_rank_url", false);
            mzAppName = bundle.getString("mz_app_name", "");

            // An empty or missing live_type falls back to "hotonline", so the hot-live request
            // always has a type once arguments exist.
            if (TextUtils.isEmpty(liveType)) {
                liveType = "hotonline";
            }
            if (TextUtils.isEmpty(appId)) {
                appId = "0";
            }
        }

    }

    @Override protected void setupActionBar() {
        // The base action bar setup runs only when a title was passed; without one, the action bar
        // is left untouched.
        if(mTitle!=null) {
            super.setupActionBar();
            getActionBar().setTitle(mTitle);
        }
    }

    @Override protected void initView(View view) {
        mzRecyclerView = (MzRecyclerView) view.findViewById(R.id.recyclerView);
        mzRecyclerView.setHasFixedSize(true);
        // The same margin dimension is used as both left and right padding, so the grid stays
        // centred.
        final int itemSpace = getResources().getDimensionPixelOffset(R.dimen.cs_live_list_margin_left);
        mzRecyclerView.setPadding(itemSpace,mzRecyclerView.getPaddingTop(),itemSpace,mzRecyclerView.getPaddingBottom());
        mzRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mzRecyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        // Each cell gets space on its right and twice that space below it.
        mzRecyclerView.addItemDecoration(new CustomItemDecoration(getResources().getDimensionPixelOffset(R.dimen.cs_live_list_item_title_padding_top)));
        mzRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll event that RecyclerViewUtil reports as reaching the bottom starts
                // another fetch.
                if(RecyclerViewUtil.isSlideToBottom(recyclerView)){
                    fetchData();
                }
            }
        });

        // A non-empty subPageName selects the "all" page name; otherwise the adapter gets the
        // "more" page name and the default sub-page name.
        String pageName = !TextUtils.isEmpty(subPageName) ? "Page_live_all_list" : "Page_live_more_list";
        gameCSLiveListAdapter = new GameCSLiveListAdapter(this,pageName, assureSubPageNameNotNull(subPageName));
        mzRecyclerView.setAdapter(gameCSLiveListAdapter);

        // The adapter is attached before the base setup runs. The loading handler is created
        // afterwards and must exist before the first fetchData.
        super.initView(view);

        loadingHandler = LoadingHandler.from(getActivity());
        loadingHandler.setFragment(this);

        showProgress();
        fetchData();
    }

    private int getScrollTabHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.category_item_vertical_divider_height);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        // Removes every menu item before the base class prepares the menu.
        menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    private void fetchData(){
        // The offset is the number of data items already loaded. For example, after two full pages
        // the next request asks for 20 items from offset 40. The hot-live request sends liveType
        // and appId twice.
        loadingHandler.fetchData(new LoadingHandler.LoadCallback<ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>>>() {
            @Override public void action1(ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>> result) {
                updateView(result);
                // showEmpty runs after every successful response, which also hides the progress
                // spinner.
                showEmpty();
            }

            @Override public void action2(Throwable e) {
                // A failed request leaves hasMore unchanged and only updates the progress and
                // empty views.
                showEmpty();
            }

            @Override public void action3() {

            }
        }, isUseRankUrl ? Api.gameService().request2RankLive(rankId,String.valueOf(gameCSLiveListAdapter.getDataItemCount()),String.valueOf(20)): Api.gameService().request2HotLive(String.valueOf(liveType),String.valueOf(appId),String.valueOf(gameCSLiveListAdapter.getDataItemCount()),String.valueOf(20),String.valueOf(liveType),String.valueOf(appId)));
    }

    /**
     * The empty view is hidden first and shown again only if the adapter still has no items. Its
     * click handler retries the same fetch.
     */
    private void showEmpty() {
        hideProgress();
        hideEmptyView();
        if (gameCSLiveListAdapter != null && gameCSLiveListAdapter.getItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress();
                    fetchData();
                }
            });
        }
    }

    private void updateView(ResultModel<CSLiveBlocksResultModel<GameCSLiveStructItem>> result){
        // Items are used only for code 200 with a non-empty blocks list. Any other response sets
        // hasMore to false, which hides the footer below.
        if (result != null && result.getCode() == 200 && result.getValue() != null && result.getValue().blocks != null && result.getValue().blocks.size() > 0) {
            LoadResult<GameCSLiveStructItem> loadResult = new LoadResult<>();
            loadResult.dataList = result.getValue().blocks;
            loadingHandler.setHasMore(result.getValue().more);
            for(GameCSLiveStructItem gameCSLiveStructItem : loadResult.dataList){
                if(gameCSLiveStructItem != null){
                    // When appId is, for example, "1234", each item hides its game name. With "0",
                    // the flag is left as the item has it.
                    if(!"0".equals(appId)) {
                        gameCSLiveStructItem.showGameName = false;
                    }
                    // The list-level video_type fills in only items that have none of their own.
                    if (!TextUtils.isEmpty(result.getValue().video_type) && TextUtils.isEmpty(gameCSLiveStructItem.video_type)) {
                        gameCSLiveStructItem.video_type = result.getValue().video_type;
                    }
                    gameCSLiveStructItem.cur_page = assureSubPageNameNotNull(subPageName);
                    if (!TextUtils.isEmpty(subPageName)) {
                        gameCSLiveStructItem.subPageName = subPageName;
                    }
                    gameCSLiveStructItem.mzGameId = mzGameId;
                    gameCSLiveStructItem.mzGameName = mzAppName;
                }
            }
            // The footer is added before the new items are inserted, and only once.
            if (loadingHandler.isHasMore()) {
                if (!gameCSLiveListAdapter.hasFooter()) {
                    gameCSLiveListAdapter.showFooter();
                }
            }
            gameCSLiveListAdapter.insertData(loadResult.dataList);
        }else{
            loadingHandler.setHasMore(false);
        }

        if (!loadingHandler.isHasMore()) {
            gameCSLiveListAdapter.hideFooter();
        }
    }

    public void setSubPageName(String subPageName) {
        this.subPageName = subPageName;
    }

    /**
     * Returns "Page_live_more_list" for both null and empty names.
     */
    private String assureSubPageNameNotNull(String subPageName) {
        if (TextUtils.isEmpty(subPageName)) {
            return "Page_live_more_list";
        }
        return subPageName;
    }

    public static class CustomItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public CustomItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only right and bottom offsets are non-zero. For example, with space 8 each cell gets
            // 8 on the right and 16 below.
            outRect.left = 0;
            outRect.right = space;
            outRect.top = 0;
            outRect.bottom = space*2;
        }
    }

}
