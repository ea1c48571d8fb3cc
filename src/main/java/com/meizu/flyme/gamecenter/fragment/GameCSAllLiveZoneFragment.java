/*
 * Shows every live zone in a four-column grid. initView builds the grid and adapter and starts one
 * request for up to 50 zones. The response first applies the cached header data, then replaces the
 * adapter data, then decides whether to show the empty view. bInitLoad stays true until that first
 * request ends either way; after that, onResume re-reads the cache to show, refresh or hide the
 * static header.
 */
package com.meizu.flyme.gamecenter.fragment;

import static com.meizu.cloud.app.utils.popup.Preconditions.assertNotFinished;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meizu.cloud.app.request.model.BlocksResultModel;
import com.meizu.cloud.app.request.model.LoadResult;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.base.fragment.BaseLoadViewFragment;
import com.meizu.cloud.live.identity.AccessIdentityStateHelper;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameCSAllLiveZoneAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.lifecycler.utils.Checker;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GameCSAllLiveZoneFragment extends BaseLoadViewFragment {
    private MzRecyclerView mzRecyclerView;
    private GameCSAllLiveZoneAdapter gameCSAllLiveZoneAdapter;
    /**
     * Stays true until the first fetch succeeds or fails, so onResume does not touch the header
     * cache before then.
     */
    private boolean bInitLoad = true;

    /**
     * 一次性拿50条
     */
    private static final int REFRESH_COUNT = 50;

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if(isAdded()){
            if (getActionBar() != null) {
                getActionBar().setTitle(getActivity().getResources().getString(R.string.game_live_zone));
            }
        }
    }

    @Override
    protected View createView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.base_parallax_mzrecycler_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initRecyclerview(view);
        // The adapter is created after initRecyclerview, so the span lookup and updateView must
        // check it exists, or only run once it does.
        gameCSAllLiveZoneAdapter = new GameCSAllLiveZoneAdapter(getActivity());

        mzRecyclerView.setAdapter(gameCSAllLiveZoneAdapter);
        showProgress();
        // Progress stays visible until showEmpty hides it in either fetch callback.
        fetchData();
    }

    private void initRecyclerview(View view) {
        mzRecyclerView = view.findViewById(R.id.recyclerView);
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a header, positions 0 and 1 each take the whole row of 4 spans; without
                // one, only position 0 does. Every other zone takes 1 span, giving four per row.
                if(gameCSAllLiveZoneAdapter.hasHeader()){
                    return position == 1 || position == 0 ? layoutManager.getSpanCount() : 1;
                } else {
                    return position == 0 ? layoutManager.getSpanCount() : 1;
                }
            }
        });
        mzRecyclerView.setLayoutManager(layoutManager);
        // Each cell gets the same right and bottom gap and no left or top gap.
        mzRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_4);
                outRect.top = 0;
                outRect.bottom = getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_4);
            }
        });
        // The horizontal padding on both sides uses the right-margin dimension, and the bottom
        // margin is cleared so the grid reaches the bottom of its parent.
        mzRecyclerView.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.common_list_margin_right), mzRecyclerView.getPaddingTop(),
                getActivity().getResources().getDimensionPixelSize(R.dimen.common_list_margin_right), mzRecyclerView.getPaddingBottom());
        ((RelativeLayout.LayoutParams) mzRecyclerView.getLayoutParams()).bottomMargin = 0;
    }

    private void fetchData() {
        // Always asks for the first batch at offset "0" with REFRESH_COUNT items; no further page
        // is ever requested.
        addDisposable(Api.gameService().request2LiveZone(String.valueOf(0), String.valueOf(REFRESH_COUNT))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<BlocksResultModel<CSLiveZonesStructItem>>>() {
                    @Override
                    public void accept(ResultModel<BlocksResultModel<CSLiveZonesStructItem>> model) throws Exception {
                        // The header cache is applied before updateView, so the vertical positions
                        // computed there already see whether the adapter has a header.
                        bInitLoad = false;
                        showCacheHeader();
                        updateView(model);
                        showEmpty();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        bInitLoad = false;
                        showEmpty();
                    }
                }));
    }

    private void updateView(ResultModel<BlocksResultModel<CSLiveZonesStructItem>> model){
        // When the code is not 200 or the blocks are missing, the list is never filled, and
        // whatever LoadResult holds by default is swapped in.
        LoadResult dataLoadResult = new LoadResult();
        if (model != null) {
            if (model.getCode() == 200 && model.getValue() != null && model.getValue().blocks!=null) {
                dataLoadResult.dataList = new ArrayList<>();
                for (int i = 0; i < model.getValue().blocks.size(); i++) {
                    CSLiveZonesStructItem newItem = model.getValue().blocks.get(i);
                    if (newItem != null) {
                        // pos_hor is the zone's index in the response. pos_ver is 2 when the
                        // static header is present and 0 otherwise.
                        newItem.pos_hor = i;
                        if(gameCSAllLiveZoneAdapter != null && gameCSAllLiveZoneAdapter.hasHeader()){
                            // 有直播专区静态头时，纵向位置从2开始
                            newItem.pos_ver = 2;
                        } else {
                            newItem.pos_ver = 0;

                        }
                    }
                    // A null block is still added, so list indexes stay aligned with the response.
                    dataLoadResult.dataList.add(newItem);
                }

                // The static header item (type 2) is put at index 0 only when zones exist. Three
                // zones therefore give a list of four with the header item first.
                if (!Checker.isEmpty(dataLoadResult.dataList)) {
                    /**
                     * type = 2 为标示直播专区静态头
                     */
                    CSLiveZonesStructItem item = new CSLiveZonesStructItem();
                    item.type = 2;
                    dataLoadResult.dataList.add(0, item);
                }
            }
        }
        if (gameCSAllLiveZoneAdapter != null) {
            gameCSAllLiveZoneAdapter.swapData(dataLoadResult.dataList);
        }
    }

    private void showEmpty() {
        hideProgress();
        // The empty view, with a tap that fetches again, appears only when the adapter has no
        // items at all. Any content hides it.
        if (gameCSAllLiveZoneAdapter != null && gameCSAllLiveZoneAdapter.getItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**
         * 在onResume时候重新读取缓存，更新直播专区静态头信息
         */
        if (!bInitLoad) {
            // The cache is re-read on every resume after the first load. A non-empty cache either
            // refreshes an existing header or shows one, and an empty cache hides it.
            if (gameCSAllLiveZoneAdapter != null) {
                List<CSLiveZonesStructItem> list = new AccessIdentityStateHelper(getActivity()).access().readCache(0);
                gameCSAllLiveZoneAdapter.cache(list);
                if (!Checker.isEmpty(list)) {
                    if(gameCSAllLiveZoneAdapter.hasHeader()){
                        gameCSAllLiveZoneAdapter.notifyDataSetChanged();
                    } else {
                        gameCSAllLiveZoneAdapter.showHeader();
                    }
                } else {
                    gameCSAllLiveZoneAdapter.hideHeader();
                }
            }
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search entry is hidden on this page whenever the menu is prepared.
        MenuItem searchItem = menu.findItem(R.id.search_menu);
        if (null != searchItem) {
            searchItem.setVisible(false);
        }
    }


    private void showCacheHeader() {
        // The cache is read only while the activity is not finishing. This path can show the
        // header but never hides it.
        if (assertNotFinished(getActivity())) {
            if (gameCSAllLiveZoneAdapter != null) {
                gameCSAllLiveZoneAdapter.cache(new AccessIdentityStateHelper(getActivity()).access().readCache(0));
                if (!Checker.isEmpty(gameCSAllLiveZoneAdapter.getCache())) {
                    gameCSAllLiveZoneAdapter.showHeader();
                }
            }
        }
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // A fixed page name is used for both start and stop, so the two statistics events pair up.
        StatisticsManager.instance().onUxipPageStart("Page_live_zone_list");
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop("Page_live_zone_list", null);
    }
}
