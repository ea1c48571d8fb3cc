package com.meizu.cloud.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.request.model.PageInfo;

/**
 * Several ranks side by side: one tab per rank of the page list, each a rank fragment of the
 * page's own kind.
 */
public abstract class BaseMultiRankFragment extends BaseCategoryPagerFragment {

    protected abstract String getBaseUrl();

    protected abstract Fragment createRankFragment(Bundle bundle);

    @Override
    public String getHostByClient() {
        return getBaseUrl();
    }

    @Override
    public Fragment getItemFragment(int position) {
        Bundle bundle = new Bundle();
        if (dataHolder != null && position < dataHolder.dataList.size()) {
            PageInfo pageInfo = dataHolder.dataList.get(position);
            bundle.putString("url", getBaseUrl() + pageInfo.url);
            bundle.putString("title_name", pageInfo.name);
            bundle.putString("tab_name", pageInfo.name);
        }
        bundle.putString("source_page", mPageName);
        bundle.putString("from_app", fromApp);
        Fragment fragment = createRankFragment(bundle);
        fragment.setArguments(bundle);
        return fragment;
    }
}
