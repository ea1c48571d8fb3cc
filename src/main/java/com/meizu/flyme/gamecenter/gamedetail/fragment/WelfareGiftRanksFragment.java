/*
 * Loads welfare gift rank rows through the BaseMoreListFragment paging flow. getObservable builds
 * each request, parseJson turns a JSON response into a LoadResult, and onResponse hands results to
 * handleLoadResult. handleLoadResult shows error or empty views, advances mLoadedCount, inserts
 * rows and toggles the load-more footer. When the adapter reports onGoInfo, WelfareDetailsActivity
 * opens for the resolved app id, and page start and stop are reported to StatisticsManager.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.WelfareGiftRankStructItem;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.WelfareGiftRanksAdapter;
import com.meizu.flyme.gamecenter.gamedetail.activity.WelfareDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;

import java.util.List;

/**
 * Paged list of welfare gift ranks. The rank type, app id and title come from the arguments. Pages
 * of PAGE_MAX items are fetched from offset mLoadedCount.
 */
public class WelfareGiftRanksFragment extends BaseMoreListFragment implements WelfareGiftRanksAdapter.onMoreListener {

    /**
     * Page size sent with every request; a page of exactly this size keeps the load-more footer, a
     * shorter one hides it.
     */
    private static final int PAGE_MAX = 20;
    /**
     * Read with getInt, so a missing "app.id" key gives 0.
     */
    private int id;
    /**
     * The empty default holds only without arguments; a bundle lacking the key sets null through
     * getString.
     */
    private String type = "";
    private String title = "";

    @Override
    protected boolean onResponse(Object obj) {
        return handleLoadResult((LoadResult) obj);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place while the base class's onCreate
        // runs.
        mPageName = "Page_welfare_gift_rank";
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            id = bundle.getInt("app.id");
            type = bundle.getString("welfare_activity_rank_type");
            title = bundle.getString("welfare_page_title");
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getActionBar().setTitle(title);
    }

    @Override
    protected String getNextUrl() {
        // There is no next url; paging is driven by the mLoadedCount offset instead.
        return null;
    }

    @Override
    protected Observable<String> getObservable() {
        // After two full pages mLoadedCount is 40, so the third request asks for offset 40, count 20.
        return Api.gameService().request2WelfareRank(type, String.valueOf(id), String.valueOf(mLoadedCount),
                String.valueOf(PAGE_MAX));
    }

    @Override
    protected LoadResult<WelfareGiftRankStructItem> parseData(String result) {
        return parseJson(result);
    }

    @Override
    protected LoadResult<WelfareGiftRankStructItem> parseMoreData(String result) {
        return parseJson(result);
    }

    private LoadResult<WelfareGiftRankStructItem> parseJson(String result) {
        LoadResult<WelfareGiftRankStructItem> loadResult = new LoadResult<WelfareGiftRankStructItem>();
        // Only a code-200 response with a non-null value counts. A non-empty list sets bMore true,
        // so another page is assumed until an empty one arrives; an empty list sets bMore false
        // without assigning dataList; any other response comes back with neither set.
        ResultModel<List<WelfareGiftRankStructItem>> resultModel = JSONUtils.parseResultModel(result,
                new TypeReference<ResultModel<List<WelfareGiftRankStructItem>>>() {
                });
        if (resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null) {
            List<WelfareGiftRankStructItem> value = resultModel.getValue();
            if (value != null && !value.isEmpty()) {
                loadResult.dataList = value;
                loadResult.bMore = true;
                loadResult.nextUrl = getNextUrl();
            } else {
                loadResult.bMore = false;
            }
        }
        return loadResult;
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        WelfareGiftRanksAdapter adapter = new WelfareGiftRanksAdapter(getActivity());
        // Registers this fragment so the adapter's more action reaches onGoInfo.
        adapter.setonMoreListener(this);
        return adapter;
    }

    @Override
    protected boolean handleLoadResult(final LoadResult result) {
        // A result without a data list is a failure: offline shows a network error whose click
        // calls loadData, online with no rows shows the empty-gift view, and with rows already
        // shown nothing is added; false is returned in each case.
        if (result == null || result.dataList == null) {
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getContext())) {
                showEmptyView(getString(R.string.network_error), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadData();
                    }

                });
            } else if (null != mAdapter && mAdapter.getDataItemCount() <= 0) {
                showEmptyView(getString(R.string.gift_list_empty), getResources().getDrawable(
                        R.drawable.empty_gift, null), null);
            }
            hideProgress();
            return false;
        }
        mLoadResult = result;
        // A load-more response only hides the footer; the first load also clears the loading flag
        // and progress and may show the empty view.
        if (mbLoadMore) {
            hideFooter();
            mbLoadMore = false;
        } else {
            mbLoading = false;
            hideProgress();
            if ((null == mLoadResult || !mLoadResult.bMore) && !mLoadResult.bMore && mLoadResult.dataList.size() == 0
                    && getRecyclerViewAdapter().getItemCount() == 0) {
                Drawable d = null;
                if (DeviceUtil.isLollipopLater()) {
                    d = getResources().getDrawable(R.drawable.empty_view_refresh, null);
                } else {
                    d = getResources().getDrawable(R.drawable.empty_view_refresh);
                }
                showEmptyView(getString(R.string.commentCount_total), d, null);
            }
        }
        if (mLoadResult != null && mLoadResult.dataList != null) {
            // loadCount is used when non-negative, otherwise the list size: 20 rows with loadCount
            // -1 move the offset from 0 to 20.
            mLoadedCount += result.loadCount >= 0 ? result.loadCount : result.dataList.size();
            insertData(result.dataList);
            ui().runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // Runs on the UI thread and skips work once the activity is gone; a 20-row
                        // page keeps the footer while mbMore is set, 13 rows hide it.
                        if (mbMore && result.dataList.size() == PAGE_MAX) {
                            showFooter();
                        } else {
                            hideFooter();
                        }
                    }
                }

            });
        }
        return true;
    }

    @Override
    public void onGoInfo(WelfareGiftRankStructItem welfareGiftRankStructItem) {
        // A non-zero aid takes the app id from the nested content, staying 0 if content is null;
        // otherwise the item's own id is used.
        long appId = 0L;
        if (welfareGiftRankStructItem.aid != 0L) {
            if (welfareGiftRankStructItem.content != null) {
                appId = welfareGiftRankStructItem.content.getId();
            }
        } else {
            appId = welfareGiftRankStructItem.id;
        }
        UxipPageSourceInfo uxipPageSourceInfo = new UxipPageSourceInfo();
        // cur_page records this rank page as the source of the jump.
        uxipPageSourceInfo.cur_page = mPageName;
        WelfareDetailsActivity.jumpToMe(getActivity(), String.valueOf(appId), mPageName, null, uxipPageSourceInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop are paired under the same mPageName so the statistics page session opens
        // and closes together.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }
}
