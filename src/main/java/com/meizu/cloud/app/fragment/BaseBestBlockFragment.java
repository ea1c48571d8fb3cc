/*
 * Loads one page of app entries from a URL passed in the fragment arguments and shows each entry
 * as a large app card in a recycler list. The flow starts in onCreate, which reads the arguments,
 * builds the ViewController, registers with DownloadTaskFactory and subscribes to the Rx bus.
 * onRequestData then fetches and parses the entries on an io thread, stores them in mBestListData
 * and hands the result to the response handler on the main thread, where onResponse swaps the list
 * into the adapter. Download callbacks and bus events pass through two notify methods, which post
 * VHRefresh messages on the bus while the page is not paused.
 */
package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.fm.config.UrlConverter;
import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.block.structlayout.AdAppBigBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.event.AppStateChangeEvent;
import com.meizu.cloud.app.event.AppUpdateCheckEvent;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseRecyclerViewFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.BusModel.VHRefresh;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.rx.Bus;
import com.trello.rxlifecycle2.android.FragmentEvent;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the State callbacks so DownloadTaskFactory can report task changes, and the child
 * click listener so every card layout reports to this fragment.
 */
public abstract class BaseBestBlockFragment extends BaseRecyclerViewFragment<Object>
        implements AbsBlockLayout.OnChildClickListener, State.DownloadCallback, State.FetchUrlCallback,
        State.InstallCallback, State.PatchCallback, State.PaymentCallback {

    /**
     * Written on the io thread inside the map step, then read on the main thread by onResponse,
     * the adapter and both notify guards. It stays null until a load yields at least one item, and
     * a later empty or failed load never clears it.
     */
    private List<AppAdBigStructItem> mBestListData;
    private String mBestUrl;
    protected Context activityContext;
    protected ViewController viewController;
    private boolean mHasMoreData = false;
    /**
     * Set between onPause and onResume; while it is true, the notify methods post no refresh
     * messages.
     */
    private boolean isPause = false;
    /**
     * RxJava 2 does not allow map to return null, so this sentinel stands for "nothing usable" and
     * the subscriber turns it back into null.
     */
    private static final Object NO_DATA = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the page name is already in place while the base
        // class runs its own creation.
        mPageName = "Page_best";
        super.onCreate(savedInstanceState);

        activityContext = this.getActivity();
        // Defaults to an empty URL, which onRequestData then sends without the base prefix.
        mBestUrl = this.getArguments().getString("url", "");
        mSourcePage = this.getArguments().getString("source_page", "");
        viewController = new ViewController((FragmentActivity) activityContext, new ViewControllerPageInfo());
        viewController.setStatisticWdmPageName(mPageName);
        // Index 1 of the shared page info array is set before the array is given to the view
        // controller, so its statistics carry that value.
        mPageInfo[1] = 23;
        viewController.setStatisticPageInfo(mPageInfo);
        if (null != getArguments())
            fromApp = getArguments().getString("from_app");

        // Paired with removeEventCallback in onDestroy, using the same context lookup, so the
        // factory does not keep calling a destroyed fragment.
        DownloadTaskFactory.getInstance(activityContext).addEventCallback(this);

        // Both bus subscriptions are bound to FragmentEvent.DESTROY, so they end together with the
        // download callback registration.
        onRegisterRxBus();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The title comes from the arguments, so there is nothing to set without them.
        if (null == activityContext || null == getArguments())
            return;

        final ActionBar bar = getActionBar();
        if (null != bar) {
            bar.setTitle(getArguments().getString("title_name", ""));
        }
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        // Receives whatever list is current at creation time, which may be null; onResponse later
        // swaps in the parsed list.
        return new BestRecycleAdapter(activityContext, mBestListData);
    }

    @Override
    public void onDestroy() {
        // Must come before super.onDestroy so no download callback arrives during teardown.
        DownloadTaskFactory.getInstance(activityContext).removeEventCallback(this);
        super.onDestroy();
    }

    @Override
    protected void onRequestData() {
        showProgress();
        // A non-empty URL is converted to a Retrofit path and put after a fixed base address,
        // while an empty one is passed on unchanged.
        String requestUrl = mBestUrl;
        if (!TextUtils.isEmpty(mBestUrl))
            requestUrl = "https://game-api.example/" + UrlConverter.convertToRetrofitUrl(mBestUrl);

        // Only the first page is requested: offset 0 and a count of 10, both sent as strings.
        Disposable disposable = Api.gameService().request2BestByUrl(requestUrl, String.valueOf(0), String.valueOf(10))
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String response) throws Exception {
                        // Each missing level falls through to NO_DATA. Only the first block is
                        // read, so a reply such as
                        // {"code":200,"value":{"blocks":[{"data":[...],"more":true}]}} yields the
                        // entries of that block's data array.
                        if (!TextUtils.isEmpty(response)) {
                            final JSONObject json = JSONArray.parseObject(response);
                            if (json.containsKey("code") && json.getIntValue("code") == 200 &&
                                    json.containsKey("value")) {
                                JSONObject dataJson = json.getJSONObject("value");
                                if (null != dataJson && dataJson.containsKey("blocks")) {
                                    JSONArray jsonArray = dataJson.getJSONArray("blocks");
                                    if (null == jsonArray || jsonArray.isEmpty() || jsonArray.getJSONObject(0) == null)
                                        return NO_DATA;
                                    JSONArray dataArray = jsonArray.getJSONObject(0).getJSONArray("data");
                                    // Stores the block's "more" flag before the entries are
                                    // checked, so it is updated even when the data array is empty.
                                    mHasMoreData = jsonArray.getJSONObject(0).getBooleanValue("more");
                                    int jsonArraySize = null != dataArray ? dataArray.size() : 0;

                                    if (null != dataArray && jsonArraySize > 0) {
                                        List<AppAdBigStructItem> summaryItems = new ArrayList<>();
                                        for (int index = 0; index < jsonArraySize; index++) {
                                            AppAdBigStructItem appAdBigStructItem =
                                                    JSONUtils.parseJSONObject(dataArray.getJSONObject(index).toString(),
                                                            new TypeReference<AppAdBigStructItem>() {
                                                    });
                                            // Entries that fail to parse are skipped; each kept
                                            // item loses its gift and gets the source page from
                                            // the arguments.
                                            if (appAdBigStructItem != null) {
                                                // Remove the gift first
                                                appAdBigStructItem.gift = null;
                                                appAdBigStructItem.source_page = mSourcePage;
                                                summaryItems.add(appAdBigStructItem);
                                            }
                                        }
                                        // The shared list is replaced only when at least one entry
                                        // parsed. For example, three entries with one unparseable
                                        // give a two-item list, while zero parsed entries leave
                                        // the old list and return NO_DATA.
                                        if (summaryItems.size() > 0) {
                                            mBestListData = summaryItems;
                                            return summaryItems;
                                        }
                                    }
                                }
                            }
                        }

                        return NO_DATA;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object response) throws Exception {
                        // Turns the sentinel back into null, so the response handler sees null
                        // when nothing usable was parsed.
                        BaseBestBlockFragment.this.response(response == NO_DATA ? null : response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        errorResponse(throwable);
                    }
                });

        // Added to the fragment's disposable collection instead of being kept here.
        this.addDisposable(disposable);
    }

    @Override
    protected boolean onResponse(Object result) {
        // Swaps only when the result is non-null, but visibility depends on mBestListData. A later
        // empty reply therefore still shows previously loaded data and returns true.
        if (null != result)
            swapData(mBestListData);
        hideProgress();
        if (null != mBestListData && mBestListData.size() > 0) {
            getRecyclerView().setVisibility(View.VISIBLE);
            return true;
        } else {
            showEmptyView();
        }
        return false;
    }

    @Override
    protected void onErrorResponse(Throwable throwable) {
        // Any request or parse error leads to the same empty view with a retry click.
        showEmptyView();
    }

    /**
     * Hides both progress and list, then offers a click that reloads through loadData.
     */
    private void showEmptyView() {
        hideProgress();
        getRecyclerView().setVisibility(View.GONE);
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void onRegisterRxBus() {

        // The empty error consumers keep a bus error from reaching RxJava's default handler,
        // although the subscription still ends after an error.
        Bus.get().onMainThread(AppStateChangeEvent.class).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new Consumer<AppStateChangeEvent>() {
                    @Override
                    public void accept(AppStateChangeEvent appStateChangeEvent) throws Exception {
                        notifyGlobalStateChange(appStateChangeEvent.packageName);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });

        Bus.get().onMainThread(AppUpdateCheckEvent.class).compose(this.bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new Consumer<AppUpdateCheckEvent>() {
                    @Override
                    public void accept(AppUpdateCheckEvent appUpdateCheckEvent) throws Exception {
                        // Failed checks are ignored; on success, each reported package gets its
                        // own refresh message.
                        if (appUpdateCheckEvent.isCheckSuccess) {
                            for (String packageName : appUpdateCheckEvent.packageNames) {
                                notifyGlobalStateChange(packageName);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onFetchStateChange(DownloadWrapper downloadWrapper) {
        notifyStateChange(downloadWrapper);
    }

    @Override
    public void onPaymentStateChange(DownloadWrapper downloadWrapper) {
        notifyStateChange(downloadWrapper);
    }

    @Override
    public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        // Null wrappers and the TASK_STARTED state are skipped; every other state change is
        // forwarded.
        if (null != downloadWrapper && downloadWrapper.getCurrentState() != State.DownloadState.TASK_STARTED) {
            notifyStateChange(downloadWrapper);
        }
    }

    @Override
    public void onDownloadProgress(DownloadWrapper downloadWrapper) {
        notifyStateChange(downloadWrapper);
    }

    @Override
    public void onInstallStateChange(DownloadWrapper wrapper) {
        notifyStateChange(wrapper);
    }

    @Override
    public void onPatchStateChange(DownloadWrapper wrapper) {
        notifyStateChange(wrapper);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }
    /**
     * Sends nothing for null wrappers, tasks whose property asks to skip UI, or a fragment without
     * its activity, views, adapter, data or controller. The range check only confirms that the
     * visible positions fall inside the data. For example, with 10 items and positions 3 to 7
     * visible a message is posted, but with last position 12 none is. Despite their names, the two
     * positions also count partly visible rows. The layout manager is cast to LinearLayoutManager.
     */
    private void notifyStateChange(DownloadWrapper downloadWrapper) {
        if (null == downloadWrapper)
            return;
        if (downloadWrapper.getTaskProperty().isUISkip())
            return;
        if (null == getActivity() || null == getRecyclerView() || null == getRecyclerView().getLayoutManager()
                || null == getRecyclerViewAdapter() ||
                null == mBestListData || null == viewController)
            return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstCompletelyVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastCompletelyVisiblePosition = layoutManager.findLastVisibleItemPosition();

        if (firstCompletelyVisiblePosition >= 0 && lastCompletelyVisiblePosition >= 0
                && mBestListData.size() > lastCompletelyVisiblePosition) {
            if (!isPause) {
                VHRefresh vhRefresh = new VHRefresh();
                vhRefresh.id = downloadWrapper.getAppId();
                vhRefresh.appName = downloadWrapper.getAppName();
                // Refreshes no row directly; the message carries the app id and name for bus
                // listeners to match.
                Bus.get().post(vhRefresh);
            }
        }
    }
    /**
     * Uses the same guards and range check as notifyStateChange, but the message carries only the
     * package name given by the bus event, with no app id.
     */
    private void notifyGlobalStateChange(String appName) {
        if (null == getActivity() || null == getRecyclerView() || null == getRecyclerView().getLayoutManager()
                || null == getRecyclerViewAdapter() ||
                null == mBestListData || null == viewController)
            return;
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        int firstCompletelyVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastCompletelyVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (firstCompletelyVisiblePosition >= 0 && lastCompletelyVisiblePosition >= 0
                && mBestListData.size() > lastCompletelyVisiblePosition) {

            if (!isPause) {
                VHRefresh vhRefresh = new VHRefresh();
                vhRefresh.appName = appName;
                Bus.get().post(vhRefresh);
            }
        }
    }


    @Override
    protected void onRealPageStart(){
        super.onRealPageStart();
        // Paired with onUxipPageStop below, both reporting under the name set in onCreate.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop(){
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName,null);
    }

    /**
     * Binds each parsed item to its own AdAppBigBlockLayout through the holder that owns it.
     */
    private class BestRecycleAdapter extends BaseRecyclerViewAdapter<AppAdBigStructItem> {
        private Context mContext;

        public BestRecycleAdapter(Context context, List<AppAdBigStructItem> dataList) {
            super(dataList);
            mContext = context;
        }

        @Override
        public BestViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets a new layout whose child clicks go to the fragment, and the view
            // the layout builds becomes the row.
            AdAppBigBlockLayout adAppBigBlockLayout = new AdAppBigBlockLayout(mContext, new AdAppBigItem());
            adAppBigBlockLayout.setOnChildClickListener(BaseBestBlockFragment.this);
            View view = adAppBigBlockLayout.createView(mContext, null);
            BestViewHolder viewHolder = new BestViewHolder(view);
            viewHolder.mAdApBigBlockLayout = adAppBigBlockLayout;

            return viewHolder;
        }

        @Override
        public void onBindItemViewHolder(BaseVH baseVH, int position) {
            if (baseVH instanceof BestViewHolder) {
                BestViewHolder viewHolder = (BestViewHolder) baseVH;
                AdAppBigBlockLayout blockLayout = viewHolder.mAdApBigBlockLayout;
                // With no data list nothing is bound, and the row keeps its previous content.
                if (null != getDataList()) {

                    // A new wrapper is built on every bind around the item at this position;
                    // setStyle runs before updateView so the layout draws with the style already
                    // set.
                    AdAppBigItem adAppBigItem = new AdAppBigItem();
                    adAppBigItem.mAppAdBigStructItem = getDataList().get(position);
                    adAppBigItem.setStyle();
                    blockLayout.updateView(mContext, adAppBigItem, viewController, position);
                }
            }
        }

        /**
         * Keeps the layout that created its view, so binding can update that layout instead of
         * searching the view tree.
         */
        class BestViewHolder extends BaseViewHolder {
            public AdAppBigBlockLayout mAdApBigBlockLayout;

            public BestViewHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
