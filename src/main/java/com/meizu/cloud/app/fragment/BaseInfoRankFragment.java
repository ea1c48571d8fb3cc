/*
 * Base fragment for a paged list of news items in one category, whose category id and title come
 * from the fragment arguments. Each request fetches a page of 20 items on an IO thread, parses the
 * JSON reply into a LoadResult there, and hands it to the main thread through response and
 * onResponse to handleLoadResult. handleLoadResult hides the right loading indicator, may show an
 * empty view, and appends items. Subclasses supply getNextUrl.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.GameNewsStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInfoRankFragment extends BaseMoreListFragment<GameNewsStructItem> {
    protected int cateId;
    protected String titleName;

    @Override
    protected boolean onResponse(Object result) {
        return handleLoadResult((LoadResult<GameNewsStructItem>) result);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Assigned before super.onCreate so the page name is already set while the superclass's
        // creation code runs.
        mPageName = "Page_detail_info_list";
        super.onCreate(bundle);
    }
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            String title = getArguments().getString("title_name");
            actionBar.setTitle(title);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // cateId and titleName are only filled here, so a request made before initView would send
        // category 0 and a null title.
        initBundle();
    }

    private void initBundle(){
        cateId = getArguments().getInt(Constants.NewsRequestConstans.PARAM_CATEID);
        titleName = getArguments().getString("title_name");
    }

    @Override
    protected void onRequestData() {
        // The page index goes up before the call, so if it starts at 0 the first request asks for
        // page "1"; the page size is fixed at "20".
        mPageIndex++;
        addDisposable(Api.openService().request2InformationOld(Constants.NewsRequestConstans.PARAM_REQUEST_NEWS_SERVICE,titleName, String.valueOf(cateId),
                titleName, String.valueOf(mPageIndex), String.valueOf(20), false)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, LoadResult<GameNewsStructItem>>() {
                    @Override
                    public LoadResult<GameNewsStructItem> apply(String s) throws Exception {
                        return onParseResponse(s);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoadResult<GameNewsStructItem>>() {
                    @Override
                    public void accept(LoadResult<GameNewsStructItem> result) throws Exception {
                        response(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        errorResponse(throwable);
                    }
                }));
    }

    @Override
    protected LoadResult<GameNewsStructItem> parseData(String result) {
        return parseJson(result);
    }

    @Override
    protected LoadResult<GameNewsStructItem> parseMoreData(String result) {
        return parseJson(result);
    }

    private LoadResult<GameNewsStructItem> parseJson(String result){
        LoadResult<GameNewsStructItem> loadResult = new LoadResult<GameNewsStructItem>();
        ResultModel<List<GameNewsStructItem>> resultModel = JSONUtils.parseResultModel(result, new TypeReference<ResultModel<List<GameNewsStructItem>>>(){});
        // A null model, a code other than 200 or a null value gives a LoadResult whose dataList is
        // never set, so handleLoadResult returns false.
        if(resultModel == null || resultModel.getCode() != 200 || resultModel.getValue() == null){
            return loadResult;
        }
        List<GameNewsStructItem> list = addCateId(resultModel.getValue(),cateId);
        // An empty page leaves dataList unassigned and marks that there is nothing more to load.
        if (list == null || list.isEmpty()) {
            loadResult.bMore = false;
        } else {
            loadResult.dataList = list;
            loadResult.bMore = true;
            loadResult.nextUrl = getNextUrl();
        }
        return loadResult;
    }

    @Override
    protected boolean handleLoadResult(LoadResult<GameNewsStructItem> result) {
        mLoadResult = result;
        // Success means only that a list came back, even an empty one.
        boolean bRet = result != null && result.dataList != null;
        // A load-more result only hides the footer; the first load also clears the loading flag,
        // hides progress and may show an empty view.
        if (mbLoadMore) {
            hideFooter();
            mbLoadMore = false;
        } else {
            mbLoading = false;
            hideProgress();
            if (mLoadResult == null || !mLoadResult.bMore) {
                if (!bRet) {
                    // Tapping this empty view runs loadData again to retry.
                    showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                } else if (!mLoadResult.bMore && mLoadResult.dataList.size() == 0 && getRecyclerViewAdapter().getItemCount() == 0) {
                    // The list came back empty and the adapter shows nothing, so this empty view
                    // has no click handler; the version check picks the getDrawable overload that
                    // takes a theme on Lollipop and later.
                    showEmptyView(getString(R.string.commentCount_total),
                            DeviceUtil.isLollipopLater() ? getResources().getDrawable(R.drawable.empty_view_refresh,
                                    null) : getResources().getDrawable(R.drawable.empty_view_refresh), null);
                }
            }
        }
        // Items are appended on both the first-load and the load-more paths.
        if (result != null && result.dataList != null) {
            insertData(result.dataList);
        }
        return bRet;
    }

    @Override
    protected abstract String getNextUrl();

    /**
     * Sets cateId on each item in place and copies the items into a new list; an empty input list
     * is returned unchanged.
     */
    private List<GameNewsStructItem> addCateId(List<GameNewsStructItem> list, int cateId){
        if(list.isEmpty()){
            return list;
        }
        List<GameNewsStructItem> taggedList = new ArrayList<>();
        for (GameNewsStructItem item : list){
            item.cateId = cateId;
            taggedList.add(item);
        }
        return taggedList;
    }
}
