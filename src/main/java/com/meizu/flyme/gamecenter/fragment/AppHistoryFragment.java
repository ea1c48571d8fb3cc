package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.adapter.BaseSpecialAdapter;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.base.fragment.BaseAppStructItemListFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * The games the signed-in user had, that are not on this device.
 */
public class AppHistoryFragment extends BaseAppStructItemListFragment<RecommendAppStructItem> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPageName = "Page_not_on_device";
        mViewControllerPageInfo.setHistoryPage(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.screens_apps_not_on_device);
        }
    }

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        return new BaseSpecialAdapter(getActivity(), mViewController, fromApp);
    }

    @Override
    protected Observable<String> getObservable() {
        return Api.gameService().request2AppHistory(getContext(),
                String.valueOf(mbInitLoad ? mLoadedCount : 0), String.valueOf(PAGE_SIZE));
    }

    @Override
    protected LoadResult<RecommendAppStructItem> parseFirstPage(String response) {
        ResultModel<DataReultModel<RecommendAppStructItem>> model = JSONUtils.parseResultModel(response,
                new TypeReference<ResultModel<DataReultModel<RecommendAppStructItem>>>() {
                });
        if (model == null || model.getCode() != 200 || model.getValue() == null) {
            return null;
        }
        LoadResult<RecommendAppStructItem> result = new LoadResult<>();
        result.dataList = model.getValue().data != null ? model.getValue().data : new ArrayList<RecommendAppStructItem>();
        result.bMore = model.getValue().more;
        for (RecommendAppStructItem item : result.dataList) {
            item.cur_page = mPageName;
        }
        return result;
    }

    @Override
    protected LoadResult<RecommendAppStructItem> parseNextPage(String response) {
        return parseFirstPage(response);
    }

    @Override
    protected void jumpToDetail(FragmentActivity activity, Bundle args, int id) {
        GameDetailsActivity.jumpToMe(activity, String.valueOf(id), args);
    }
}
