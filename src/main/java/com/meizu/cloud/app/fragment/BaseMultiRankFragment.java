package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.PagesResultModel;
import com.meizu.cloud.app.request.model.RankPageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.flyme.gamecenter.net.Api;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import com.meizu.cloud.base.app.ActivityTasksUtil;

import io.reactivex.subjects.ReplaySubject;

/**
 * Several ranks side by side: one tab per rank of the page list, each a rank fragment of the
 * page's own kind.
 */
public abstract class BaseMultiRankFragment extends BaseCategoryPagerFragment {

    private ReplaySubject<Pair<Boolean, String>> replaySubject;
    protected boolean hasResult;
    protected String rankUrl;

    protected abstract String getBaseUrl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rankUrl = getArguments().getString("url");
        }
    }

    /**
     * Requests the rank tabs of the page url; the answer goes through onResponse.
     */
    @Override
    protected void onRequestData() {
        if (TextUtils.isEmpty(rankUrl)) {
            errorResponse(null);
            return;
        }
        showProgress();
        addDisposable(Api.gameService().request2RankListByUrl(rankUrl, "0", "20")
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String s) {
                        return onParseResponse(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        response(o);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        errorResponse(throwable);
                    }
                }));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onResponse(Object object) {
        return handleRankResponse((ResultModel<PagesResultModel<RankPageInfo>>) object);
    }

    protected boolean handleRankResponse(ResultModel<PagesResultModel<RankPageInfo>> object) {
        hasResult = false;
        if (object != null && object.getCode() == 200 && object.getValue() != null) {
            List<RankPageInfo> rankList = extractRankNav(object.getValue());
            if (rankList != null && !rankList.isEmpty()) {
                hasResult = true;
                showRankList(rankList);
            }
        }
        if (!hasResult) {
            onErrorResponse(null);
        }
        return hasResult;
    }

    protected List<RankPageInfo> extractRankNav(PagesResultModel<RankPageInfo> model) {
        return model.rank_nav;
    }

    protected void showRankList(List<RankPageInfo> rankList) {
        dataHolder = convert2DataHolder(rankList);
        setTitles(dataHolder.titleList);
        setHasMore(false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        if (replaySubject == null) {
            replaySubject = ReplaySubject.create();
            ActivityTasksUtil.hubReport(this, replaySubject);
        }
    }

    protected ReplaySubject<Pair<Boolean, String>> getReplaySubject() {
        return replaySubject;
    }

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
