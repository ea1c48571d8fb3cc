/*
 * Shows the all-rankings screen as a pager of rank tabs whose list comes from one server request.
 * onRequestData fetches the "url" argument with the values 0 and 50, parses the reply off the main
 * thread, and convert2DataHolder turns the nav entries into a DataHolder of pages and titles that
 * the parent pager reads. getItemFragment builds one GameMainRankFragment per tab and stores a
 * weak reference to it by position. handleUserVisibleHint, driven by the parent's visibility
 * stream, then passes the visible state on to the current tab only.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.PagesResultModel;
import com.meizu.cloud.app.request.model.RankPageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.net.Api;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class GameMainMultiTabRankFragment extends GameCategoryPagerFragment {

    /**
     * Taken from the "url" argument. It is both the address of the tab-list request and the url of
     * the single tab built when the reply has no nav list.
     */
    private String mRequestUrl;
    /**
     * Maps each tab position to the fragment getItemFragment made for it. The references are weak,
     * so this map does not keep pages alive, and cleared entries are skipped when visibility is
     * handed out.
     */
    private SparseArray<WeakReference<Fragment>> mFragmentRefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mRequestUrl = bundle.getString("url");
        }
        mFragmentRefs = new SparseArray<>();

        mPageName = "Page_top_all";
        // The subscription lasts until the fragment detaches. Errors are only logged, so a failure
        // in the stream stops the forwarding of visibility without crashing.
        isVisibleToUser()
                .compose(bindUntilEvent(FragmentEvent.DETACH))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean visible) throws Exception {
                        handleUserVisibleHint(visible);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.w(throwable);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
    }

    @Override
    public Fragment getItemFragment(int position) {
        // A new fragment is made on every call, and put replaces any earlier reference for the
        // same position. The pager name joins the page name and the tab title, e.g.
        // "Page_top_all-" plus the title at this position, so dataHolder.titleList must already
        // hold that position.
        GameMainRankFragment fragment = new GameMainRankFragment();
        fragment.setPaddingTop(4);
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("pager_name", mPageName + "-" + dataHolder.titleList.get(position));
        fragment.setArguments(bundle);
        mFragmentRefs.put(position, new WeakReference<>((Fragment) fragment));
        return fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // add page statistics
        handleStatistics(position);
        super.onPageSelected(position);
    }

    /**
     * Sends sub_rank_click with the chosen tab's title and the title at currentIndex. Nothing is
     * sent while titles is null, and position must be a valid index into titles.
     */
    private void handleStatistics(int position) {
        if (titles != null) {
            StatisticsManager.instance().onEventOnlyForUXIP(
                    "sub_rank_click"
                    , "Page_top_all-" + titles[position]
                    , StatisticsUtil.buildSubRankClickMap(titles[position], titles[currentIndex])
            );
        }
    }
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Tabs are set up after the parent's action bar setup, which they rely on.
        setupTabs();
    }

    @Override
    protected void onRequestData() {
        Bundle bundle = getArguments();
        showProgress();
        if (bundle != null) {
            // The request is made only when arguments exist, and mRequestUrl is read from them.
            // Parsing happens on an io thread, and the result is handled on the main thread
            // because it touches views.
            addDisposable(Api.gameService()
                    .request2Rank(mRequestUrl, String.valueOf(0), String.valueOf(50))
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, ResultModel<PagesResultModel<RankPageInfo>>>() {
                        @Override
                        public ResultModel<PagesResultModel<RankPageInfo>> apply(String s) {
                            return onParseResponse(s);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ResultModel<PagesResultModel<RankPageInfo>>>() {
                        @Override
                        public void accept(ResultModel<PagesResultModel<RankPageInfo>> result) {
                            // A null parse result or any code other than 200 goes to the empty
                            // view. Its click retries through loadData.
                            if (result != null && result.getCode() == 200) {
                                DataHolder<PageInfo> dataHolder = convert2DataHolder(result.getValue());
                                GameMainMultiTabRankFragment.this.dataHolder = dataHolder;
                                updateTitles(dataHolder.titleList);
                                // Records a statistic for the tab that is current once the titles
                                // load.
                                handleStatistics(currentIndex);
                                mbInitLoad = true;
                                mbLoading = false;
                                // The whole tab list comes in one reply, so no further pages are
                                // requested.
                                mbMore = false;
                            } else {
                                showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        loadData();
                                    }
                                });
                                mbLoading = false;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On a network or parse error, progress is hidden before the retry
                            // view is shown.
                            hideProgress();
                            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            });
                            mbLoading = false;
                        }
                    }));
        }
    }

    /**
     * Returns null for a null or empty reply. The subscriber treats that null as a failure.
     */
    public ResultModel<PagesResultModel<RankPageInfo>> onParseResponse(String response) {
        ResultModel<PagesResultModel<RankPageInfo>> resultModel = null;
        if (!TextUtils.isEmpty(response)) {
            resultModel = parseInitData(response);
        }
        return resultModel;
    }

    private ResultModel<PagesResultModel<RankPageInfo>> parseInitData(String jsonData) {
        ResultModel<PagesResultModel<RankPageInfo>> resultModel = null;
        if (!TextUtils.isEmpty(jsonData)) {
            // The anonymous TypeReference subclass keeps the full nested generic type, so fastjson
            // can build the inner PagesResultModel and RankPageInfo objects.
            resultModel = JSONUtils.parseResultModel(jsonData, new TypeReference<ResultModel<PagesResultModel<RankPageInfo>>>() {
            });
        }
        return resultModel;
    }

    /**
     * pagesResultModel must be non-null, since its fields are read straight away. An entry is kept
     * only if its type equals getType() of some PageInfo.PageType and its name, page_type, type
     * and url are all non-empty. For example, a nav of three entries where the middle one has an
     * empty url gives two tabs. If nothing is left, dataList and titleList are not set on the
     * returned holder.
     */
    private DataHolder<PageInfo> convert2DataHolder(PagesResultModel<RankPageInfo> pagesResultModel) {
        DataHolder<PageInfo> dataHolder = new DataHolder<>();
        List<RankPageInfo> list = pagesResultModel.nav;
        // there is no nav field,when blocks is not empty
        if (list != null) {
            // iterate backwards so that invalid entries can be removed in place
            for (int i = list.size() - 1; i >= 0; i--) {
                PageInfo.PageType dataType[] = PageInfo.PageType.values();
                boolean isDataTypeValid = false;
                for (PageInfo.PageType type : dataType) {
                    if (type.getType().equals(list.get(i).type)) {
                        isDataTypeValid = true;
                        break;
                    }
                }
                boolean isDataContentValid = !TextUtils.isEmpty(list.get(i).name) && !TextUtils.isEmpty(list.get(i).page_type)
                        && !TextUtils.isEmpty(list.get(i).type) && !TextUtils.isEmpty(list.get(i).url);
                if (!isDataTypeValid || !isDataContentValid) {
                    list.remove(i);
                }
            }
        } else if (!TextUtils.isEmpty(pagesResultModel.blocks)) {
            list = new ArrayList<>();
            RankPageInfo rankPageInfo = new RankPageInfo();
            rankPageInfo.type = PageInfo.PageType.RANK.getType();
            rankPageInfo.url = mRequestUrl;
            rankPageInfo.name = "";
            rankPageInfo.page_type = RankPageInfo.RankPageType.DEFAULT.getType();
            list.add(rankPageInfo);
        }
        if (list != null && list.size() > 0) {
            List<PageInfo> pageInfoList = new ArrayList<>();
            List<String> tabList = new ArrayList<>();
            // The same loop fills both lists, so index i of dataList and titleList always describe
            // the same tab.
            for (int i = 0; i < list.size(); i++) {
                RankPageInfo navInfo = list.get(i);
                PageInfo pageInfo = new PageInfo();
                pageInfo.name = navInfo.name;
                pageInfo.page_type = navInfo.page_type;
                pageInfo.type = navInfo.type;
                pageInfo.url = navInfo.url;
                pageInfoList.add(pageInfo);
                tabList.add(pageInfo.name);
            }
            dataHolder.dataList = pageInfoList;
            dataHolder.titleList = tabList;
        }
        return dataHolder;
    }

    /**
     * When shown, only the fragment at currentIndex is marked visible and every other live
     * fragment is marked hidden. When hidden, every live fragment is marked hidden.
     * setUserVisibleHint is called only when the hint would actually change, so repeated events do
     * not notify pages again.
     */
    private void handleUserVisibleHint(boolean isVisibleToUser) {
        if (mFragmentRefs == null) {
            return;
        }
        if (isVisibleToUser) {
            for (int i = 0; i < mFragmentRefs.size(); i++) {
                int key = mFragmentRefs.keyAt(i);
                WeakReference<Fragment> reference = mFragmentRefs.valueAt(i);
                if (reference != null) {
                    Fragment fragment = reference.get();
                    if (fragment != null) {
                        if (currentIndex == key) {
                            if (!fragment.getUserVisibleHint()) {
                                fragment.setUserVisibleHint(true);
                            }
                        } else {
                            if (fragment.getUserVisibleHint()) {
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < mFragmentRefs.size(); i++) {
                WeakReference<Fragment> reference = mFragmentRefs.valueAt(i);
                if (reference != null) {
                    Fragment fragment = reference.get();
                    if (fragment != null) {
                        if (fragment.getUserVisibleHint()) {
                            fragment.setUserVisibleHint(false);
                        }
                    }

                }
            }
        }
    }
}
