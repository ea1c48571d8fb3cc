/*
 * Shows a paged list of welfare activity rank items, fetched from one of two endpoints chosen by
 * the "welfare_from_tag" argument, with pages of 20 offset by mLoadedCount. getObservable supplies
 * the request, parseFirstPage and parseNextPage both go through parseJson, and handleResult takes
 * the LoadResult to hide progress or footer, show an empty view, advance the offset and insert
 * rows. A ReplaySubject stores each time the fragment becomes visible, and the subscription made
 * when the adapter is created replays those signals to flush cached exposure events. Tapping an
 * item opens a web view fragment for its article.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.WelfareActivityRanksAdapter;
import com.meizu.flyme.gamecenter.fragment.GameEventWebviewFragment;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.ReplaySubject;

import java.util.List;

import timber.log.Timber;

public class WelfareActivityRanksFragment extends BaseMoreListFragment implements WelfareActivityRanksAdapter.onMoreListener {
    /**
     * The value of from selects the endpoint in getObservable, whether the action bar gets a
     * title, and the page name given to the adapter; it defaults to the "more" entry.
     */
    public static final int FROM_WELFARE_DETAIL = 0x01;
    public static final int FROM_WELFARE_MORE = 0x02;
    private int from = FROM_WELFARE_MORE;
    private WelfareActivityRanksAdapter adapter;
    private String type = "";
    private String title = "";
    private int id;
    private int index = 0;
    /**
     * Sent as the page size, and a page must hold exactly this many rows before the footer is
     * shown.
     */
    private static final int PAGE_MAX = 20;
    /**
     * ReplaySubject keeps every emitted value, so the subscription made later in
     * createRecyclerAdapter still receives visibility signals sent before it existed.
     */
    private ReplaySubject<Boolean> replaySubject = ReplaySubject.create();

    @Override
    protected Object onParseFirstData(String s) {
        return parseData(s);
    }

    @Override
    protected boolean onResponse(Object o) {
        return handleResult((LoadResult) o);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Page name also used for the statistics start and stop calls in onStart and onStop.
        mPageName = "Page_welfare_activity_rank";
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing tag falls back to FROM_WELFARE_MORE and a missing id to 0; missing type or
            // title strings replace the "" defaults with null.
            from = bundle.getInt("welfare_from_tag", FROM_WELFARE_MORE);
            id = bundle.getInt("app.id");
            type = bundle.getString("welfare_activity_rank_type");
            title = bundle.getString("welfare_page_title");
        }
    }

    private void exposureBlocks() {
        // The subscription lasts until DETACH; only true values pass the filter, and each one
        // makes the adapter send its cached exposure events, with errors only logged.
        replaySubject.compose(this.<Boolean>bindUntilEvent(FragmentEvent.DETACH))
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean aBoolean) {
                        return aBoolean;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ignored) throws Exception {
                        if (adapter != null) {
                            adapter.exposureCachedEvent();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.w(throwable);
                    }
                });
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Only the "more" entry titles the action bar, using welfare_page_title.
        if (from == FROM_WELFARE_MORE) {
            getActionBar().setTitle(title);
        }
    }

    /**
     * With a null bundle no arguments are set, so onCreate keeps every field default.
     */
    public static WelfareActivityRanksFragment newInstance(Bundle bundle) {
        WelfareActivityRanksFragment fragment = new WelfareActivityRanksFragment();

        if (bundle != null) {
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    protected Observable<String> getObservable() {
        // The detail endpoint takes id, offset, page size and version status, the rank endpoint
        // takes type, id, offset and page size; any other from value yields null.
        if (from == FROM_WELFARE_DETAIL) {
            // When arguments exist but lack "version.status", getInt gives 0, not STATUS_NORMAL.
            int status = getArguments() != null ? getArguments().getInt("version.status") : GameDetailsActivity.STATUS_NORMAL;
            return Api.gameService()
                    .request2WelfareDetailActivity(String.valueOf(id),
                            String.valueOf(mLoadedCount), String.valueOf(PAGE_MAX), status);
        } else if (from == FROM_WELFARE_MORE) {
            return Api.gameService().request2WelfareRank(type, String.valueOf(id), String.valueOf(mLoadedCount), String.valueOf(PAGE_MAX));
        }
        return null;
    }

    @Override
    protected LoadResult parseData(String data) {
        return super.parseData(data);
    }

    @Override
    protected LoadResult<WelfareActivityRankStructItem> parseFirstPage(String data) {
        return parseJson(data);
    }

    @Override
    protected LoadResult<WelfareActivityRankStructItem> parseNextPage(String data) {
        return parseJson(data);
    }

    /**
     * Example: code 200 with 20 items gives dataList of 20 and bMore true; code 200 with an empty
     * array gives an empty dataList and bMore false.
     */
    private LoadResult<WelfareActivityRankStructItem> parseJson(String data) {
        LoadResult<WelfareActivityRankStructItem> loadResult = new LoadResult<>();
        ResultModel model = JSONUtils.parseResultModel(data, new TypeReference<ResultModel<List<WelfareActivityRankStructItem>>>() {
        });

        if (model != null && model.getCode() == 200 && model.getValue() != null) {
            List<WelfareActivityRankStructItem> itemList = (List<WelfareActivityRankStructItem>) model.getValue();
            if (itemList != null) {
                loadResult.dataList = itemList;
                // bMore is set only for a non-empty list. nextUrl stays null
                // because getNextUrl always returns null, so paging runs on mLoadedCount. On a non-200
                // code or a null value the result is returned unfilled.
                loadResult.bMore = !itemList.isEmpty();
                loadResult.nextUrl = getNextUrl();
            } else {
                loadResult.bMore = false;
            }
        }

        return loadResult;
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        // The adapter is stored in the field before exposureBlocks subscribes, so replayed
        // visibility signals find it non-null.
        adapter = new WelfareActivityRanksAdapter(this, getActivity());
        adapter.setonMoreListener(this);
        adapter.setBlockType(type);
        adapter.setPageName(from == FROM_WELFARE_DETAIL ? "Page_welfare_detail" : "Page_welfare_activity_rank");
        exposureBlocks();
        return adapter;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Only true is pushed; hiding the fragment sends nothing, matching the filter in
            // exposureBlocks.
            replaySubject.onNext(isVisibleToUser);
        }
    }

    @Override
    protected String getNextUrl() {
        return null;
    }

    @Override
    protected boolean handleResult(LoadResult result) {
        // During load-more only the footer is hidden; on a first load progress is hidden and the
        // empty view is decided.
        mLoadResult = result;
        boolean bData = (result != null && result.dataList != null);

        if (mbLoadMore) {
            hideFooter();
            mbLoadMore = false;
        } else {
            mbLoading = false;
            hideProgress();

            if (mLoadResult == null || !mLoadResult.bMore) {
                if (!bData) {
                    // No list at all shows the default empty text with a retry click that calls
                    // loadData again.
                    showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadData();
                        }
                    });
                } else if (!mLoadResult.bMore && mLoadResult.dataList.size() == 0) {
                    if (getRecyclerViewAdapter().getItemCount() == 0) {
                        // Lollipop and later use the themed getDrawable overload, older versions
                        // the single-argument one.
                        showEmptyView(getString(R.string.commentCount_total), DeviceUtil.isLollipopLater() ? getResources().getDrawable(R.drawable.empty_view_refresh, null) : getResources().getDrawable(R.drawable.empty_view_refresh), null);
                    }
                }
            }
        }

        // result and mLoadResult are the same object here, so result.dataList is non-null inside
        // this block.
        if (mLoadResult != null && mLoadResult.dataList != null) {
            index++;
            // Offset grows by the server's loadCount when it is zero or more, otherwise by the
            // number of rows in this page.
            mLoadedCount += (result.loadCount >= 0) ? result.loadCount : result.dataList.size();
            insertData(result.dataList);

            if (bData) {
                // The footer check runs on the UI thread and stops if the fragment has left its
                // activity; e.g. mbMore true with 20 rows shows it, 13 rows hides it.
                ui().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        if (mbMore && result.dataList.size() == PAGE_MAX) {
                            showFooter();
                        } else {
                            hideFooter();
                        }
                    }
                });
            }
        }

        // True whenever the result carried a list, even an empty one.
        return bData;
    }

    @Override
    public void onGoInfo(WelfareActivityRankStructItem wStructItem) {
        Fragment fragment = new GameEventWebviewFragment();
        Bundle bundle = new Bundle();
        // A non-zero aid uses url and the content subject, which is null without content;
        // otherwise articleViewUrl and subject are put only when non-empty, so either key may be
        // absent.
        if (wStructItem.aid != 0) {
            bundle.putString("url", wStructItem.url);
            bundle.putString("title_name", wStructItem.content != null ? wStructItem.content.getSubject() : null);
        } else {
            if (!TextUtils.isEmpty(wStructItem.articleViewUrl)) {
                bundle.putString("url", wStructItem.articleViewUrl);
            }
            if (!TextUtils.isEmpty(wStructItem.subject)) {
                bundle.putString("title_name", wStructItem.subject);
            }
        }
        bundle.putString("source_page", "Page_welfare_activity");
        fragment.setArguments(bundle);
        BaseFragment.startFragment(getActivity(), fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onUxipPageStop in onStop under the same page name.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }
}
