package com.meizu.cloud.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.adapter.BaseSpecialAdapter;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;

/**
 * A special topic: its banner and description (the topic's config) over its games, page after
 * page; a tap on a game opens its details.
 */
public abstract class BaseSpecialConfigFragment extends BaseSpecialRequestFragment {

    protected static final int PAGE_SIZE = 50;
    /** Index of the next game to ask for. */
    protected int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mPageName == null) {
            mPageName = "Page_special";
            mViewController.setStatisticWdmPageName(mPageName);
        }
    }

    protected abstract String getUrl();

    protected abstract void openDetail(FragmentActivity activity, Bundle bundle, int bannerPosition);

    @Override
    protected String getRequestUrl() {
        return getUrl();
    }

    @Override
    protected Observable<String> getObservable() {
        return Api.gameService().request2SpecialStrByUrl(getUrl(), String.valueOf(page), String.valueOf(PAGE_SIZE));
    }

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        return new BaseSpecialAdapter(getActivity(), mViewController, fromApp);
    }

    @Override
    protected boolean handleLoadResult(LoadResult<RecommendAppStructItem> result) {
        if (result instanceof SpecialResult && ((SpecialResult) result).specialConfig != null) {
            specialConfig = ((SpecialResult) result).specialConfig;
        }
        if (result != null && result.dataList != null) {
            page += result.loadCount >= 0 ? result.loadCount : result.dataList.size();
        }
        return super.handleLoadResult(result);
    }

    @Override
    protected void jumpToDetail(FragmentActivity activity, Bundle args, int id) {
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putString("app.id", String.valueOf(id));
        openDetail(activity, bundle, -1);
    }
}
