package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.adapter.BaseSpecialListAdapter;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.BlockResultModel;
import com.meizu.cloud.app.request.model.BlocksResultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.SpecialStructItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;

import java.util.ArrayList;

/**
 * The list of special topics (and activities); a tap opens the topic in the page the page
 * chooses for its template, or the activity page.
 */
public abstract class BaseSpecialListFragment extends BaseMoreListFragment<SpecialStructItem> {

    protected abstract String getUrl();

    public abstract Fragment createSpecialFragment(String template);

    public abstract Fragment createActivityFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPageName == null) {
            mPageName = "Page_special_list";
        }
    }

    @Override
    protected String getRequestUrl() {
        return getUrl();
    }

    @Override
    protected LoadResult<SpecialStructItem> parseFirstPage(String response) {
        ResultModel<BlocksResultModel<BlockResultModel<SpecialStructItem>>> model = JSONUtils.parseResultModel(response,
                new TypeReference<ResultModel<BlocksResultModel<BlockResultModel<SpecialStructItem>>>>() {
                });
        if (model == null || model.getCode() != 200 || model.getValue() == null) {
            return null;
        }
        LoadResult<SpecialStructItem> result = new LoadResult<>();
        result.dataList = new ArrayList<>();
        if (model.getValue().blocks != null) {
            for (BlockResultModel<SpecialStructItem> block : model.getValue().blocks) {
                if (block.data != null) {
                    result.dataList.addAll(block.data);
                }
            }
        }
        result.bMore = model.getValue().more;
        result.nextUrl = getUrl();
        return result;
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        final BaseSpecialListAdapter adapter = new BaseSpecialListAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SpecialStructItem item = adapter.getDataItemByViewPosition(position);
                if (item != null) {
                    openSpecial(item);
                }
            }
        });
        return adapter;
    }

    private void openSpecial(SpecialStructItem item) {
        Fragment fragment = "activity".equals(item.type) ? createActivityFragment()
                : createSpecialFragment(item.special_type);
        Bundle bundle = new Bundle();
        bundle.putString("url", item.url);
        bundle.putString("title_name", item.name);
        bundle.putString("source_page", mPageName);
        bundle.putString("from_app", fromApp);
        fragment.setArguments(bundle);
        BaseFragment.startFragment(getActivity(), fragment);
    }
}
