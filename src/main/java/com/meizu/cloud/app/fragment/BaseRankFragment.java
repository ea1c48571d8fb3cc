package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.View;


import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.base.fragment.BaseAppStructItemListFragment;

import java.util.ArrayList;


/**
 * A rank: a paged list of games; a tap on one opens its details.
 */
public abstract class BaseRankFragment extends BaseAppStructItemListFragment<AppUpdateStructItem> {

    /** The buttons' controller, which also holds the rank's look. */
    protected ViewController rankViewConfig;
    protected AppUpdateStructItem appItem;
    protected int itemPosition = -1;
    protected int rankType;
    protected boolean showedToUser;
    protected String customUrlPath;
    protected boolean useCustomUrl;
    protected int startIndex;
    protected int mStartPosition;
    protected boolean isShowedToUser;
    protected boolean mIsShowedToUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rankViewConfig = mViewController;
        Bundle args = getArguments();
        if (args != null) {
            customUrlPath = args.getString("custom_url", null);
            useCustomUrl = args.getBoolean("is_use_rank_url", false);
            rankType = args.getInt("rank_type", 0);
            if (mPageName == null) {
                mPageName = args.getString("pager_name", null);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isShowedToUser = true;
            mIsShowedToUser = true;
            showedToUser = true;
        }
    }

    @Override
    protected void onAppItemClick(int position, AppStructItem item) {
        appItem = item instanceof AppUpdateStructItem ? (AppUpdateStructItem) item : null;
        itemPosition = position;
    }

    @Override
    protected boolean handleLoadResult(LoadResult<AppUpdateStructItem> result) {
        if (result != null && result.dataList != null) {
            startIndex += result.loadCount >= 0 ? result.loadCount : result.dataList.size();
            mStartPosition = startIndex;
        }
        mLoadResult = result;
        return super.handleLoadResult(result);
    }

    /**
     * A page of the rank: {code, value: {data: [games], more}}; null when it isn't one.
     */
    @Override
    protected LoadResult<AppUpdateStructItem> parseFirstData(String response) {
        ResultModel<DataReultModel<AppUpdateStructItem>> model = JSONUtils.parseResultModel(response,
                new TypeReference<ResultModel<DataReultModel<AppUpdateStructItem>>>() {
                });
        if (model == null || model.getCode() != 200 || model.getValue() == null) {
            return null;
        }
        LoadResult<AppUpdateStructItem> result = new LoadResult<>();
        result.dataList = model.getValue().data != null ? model.getValue().data : new ArrayList<AppUpdateStructItem>();
        result.bMore = model.getValue().more;
        for (AppUpdateStructItem item : result.dataList) {
            item.cur_page = mPageName;
        }
        return result;
    }

    protected void onDataLoaded(boolean success) {
        hideProgress();
        if (!success && (mAdapter == null || mAdapter.getDataItemCount() == 0)) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else {
            hideEmptyView();
        }
    }

}
