/*
 * Pages through RnC1GiftVO rows for a welfare rank, using the same request and paging flow as the
 * gift rank list, with type, app id and title read from the arguments. getObservable asks for
 * PAGE_MAX items from offset mLoadedCount, and parseJson accepts only code-200 responses.
 * handleLoadResult shows error or empty views, advances the offset, inserts rows and keeps the
 * load-more footer only after a full page. The adapter gets mPageName and no item listener, and
 * page start and stop go to StatisticsManager.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.WelfareNewlyRanksAdapter;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;

import java.util.List;

public class WelfareNewlyRanksFragment extends BaseMoreListFragment{
    /**
     * Page size per request; a full page of 20 rows keeps the footer, any shorter page hides it.
     */
    private static final int PAGE_MAX = 20;
    /**
     * Read with getInt, so a missing "app.id" key gives 0; type and title become null when their
     * keys are missing.
     */
    private int id;
    private String type = "";
    private String title = "";

    @Override
    protected boolean onResponse(Object obj) {
        return handleLoadResult((LoadResult) obj);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is in place while the base class's onCreate runs and
        // before createRecyclerAdapter passes it on.
        mPageName = "Page_welfare_newly_rank";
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
        // No next url is returned; paging relies on the mLoadedCount offset in getObservable.
        return null;
    }

    @Override
    protected Observable<String> getObservable() {
        // mLoadedCount is the running offset: after one full page it is 20, so the next request asks for
        // offset 20, count 20.
        return Api.gameService().request2WelfareRank(type,String.valueOf(id), String.valueOf(mLoadedCount),
                String.valueOf(PAGE_MAX));
    }

    @Override
    protected LoadResult<RnC1GiftVO> parseData(String result) {
        return parseJson(result);
    }

    @Override
    protected LoadResult<RnC1GiftVO> parseMoreData(String result) {
        return parseJson(result);
    }

    /**
     * A code-200 response with a non-empty list sets bMore true, so one more page is requested
     * even after a short page; an empty list sets bMore false without assigning dataList.
     */
    private LoadResult<RnC1GiftVO> parseJson(String result){
        LoadResult<RnC1GiftVO> loadResult = new LoadResult<RnC1GiftVO>();
        ResultModel<List<RnC1GiftVO>> resultModel = JSONUtils.parseResultModel(result,
                new TypeReference<ResultModel<List<RnC1GiftVO>>>() {
                });
        if (resultModel != null && resultModel.getCode() == 200 && resultModel.getValue() != null) {
            List<RnC1GiftVO> value = resultModel.getValue();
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
        WelfareNewlyRanksAdapter adapter = new WelfareNewlyRanksAdapter(getActivity());
        // The adapter receives the page name, but no listener is registered on it.
        adapter.setPageName(mPageName);
        return adapter;
    }

    @Override
    protected boolean handleLoadResult(final LoadResult result) {
        // A result without a data list fails: offline shows a retry that calls loadData, online
        // with no rows shows the empty-gift view, and false is returned either way.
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
            // loadCount wins when non-negative, otherwise the list size: a first page of 20 rows
            // with loadCount -1 moves the offset to 20.
            mLoadedCount += result.loadCount >= 0 ? result.loadCount : result.dataList.size();
            insertData(result.dataList);
            ui().runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        // Runs on the UI thread and skips work once the activity is gone; 20 rows
                        // with mbMore set show the footer, 7 rows hide it.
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
    public void onStart() {
        super.onStart();
        // Start and stop use the same mPageName so the statistics page session is opened and
        // closed as a pair.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }
}
