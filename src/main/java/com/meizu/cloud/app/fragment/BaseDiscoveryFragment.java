/*
 * Discovery list page that loads one request and shows a single item from each block of the
 * response. The URL goes through the overridable getUrl hook, and the action bar title comes from
 * the "title_name" argument. parseMoreResult returns null, so nothing is added after the first
 * page, and page start and stop are reported under mPageName.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.BlocksResultModel;
import com.meizu.cloud.app.request.model.CategoryBlockResultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.DiscoveryStructItem;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsManager;

import flyme.support.v7.app.ActionBar;

import java.util.ArrayList;

public abstract class BaseDiscoveryFragment extends BaseMoreListFragment<DiscoveryStructItem> {

    /** The discovery page comes in one page, the first. */
    protected int pageIndex = 0;

    /**
     * Calls super.buildUrl directly rather than buildUrl, because buildUrl routes back here and
     * would otherwise recurse; subclasses override this to change the URL.
     */
    protected String getUrl() {
        return super.buildUrl();
    }

    @Override
    protected String buildUrl() {
        return getUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPageName = "Page_discovery";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupActionBar() {
        // The base action bar setup runs only when both a non-empty "title_name" and an action bar
        // exist, otherwise the bar is left unchanged.
        if (getArguments() != null) {
            String title = getArguments().getString("title_name", "");
            ActionBar actionBar = getActionBar();
            if (!TextUtils.isEmpty(title) && actionBar != null) {
                super.setupActionBar();
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

    }

    @Override
    protected LoadResult<DiscoveryStructItem> parseResult(String result) {
        LoadResult<DiscoveryStructItem> response = new LoadResult<DiscoveryStructItem>();
        ResultModel<BlocksResultModel<CategoryBlockResultModel<DiscoveryStructItem>>> resultModel = JSONUtils.parseResultModel(result,
                new TypeReference<ResultModel<BlocksResultModel<CategoryBlockResultModel<DiscoveryStructItem>>>>() {
                });
        // Only a 200 code with at least one block sets dataList; any other response is returned
        // without a data list.
        if (resultModel != null && resultModel.getCode() == 200
                && resultModel.getValue() != null && resultModel.getValue().blocks != null
                && resultModel.getValue().blocks.size() > 0) {
            response.dataList = new ArrayList<DiscoveryStructItem>();
            for (CategoryBlockResultModel<DiscoveryStructItem> categoryBlockResultModel : resultModel.getValue().blocks) {
                if (categoryBlockResultModel.getData() != null && categoryBlockResultModel.getData().size() > 0) {
                    // Only the first item of each block is kept and empty blocks are skipped, so
                    // blocks holding 2, 0 and 1 items yield 2 entries.
                    response.dataList.add(categoryBlockResultModel.getData().get(0));
                }
            }
        }
        return response;
    }

    @Override
    protected LoadResult<DiscoveryStructItem> parseMoreResult(String result) {
        return null;
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName,null);
    }
}
