/*
 * Shows a user's Miao coin balance above a paged list of their coin orders. The first page waits
 * for a login check, then fetches the balance and the first order page together and joins the two
 * results. Later pages fetch orders only. Each loader wraps its page in a LoadResult and passes it
 * to response(); onResponse casts it back, inserts the rows, sets the empty state on the first
 * page and moves the shared Request cursor. The cursor starts at 0, then holds the start id of the
 * last row received, or -1 once a short page shows nothing more is left.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.app.BaseSecondActivity;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseRecyclerViewFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.MiaoOrderListAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinOrderVO;
import com.meizu.flyme.gamecenter.net.bean.MiaoCoinVO;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.util.WindowUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 秒豆明细页面
 */
public class MiaoCoinDetailListFragment extends BaseRecyclerViewFragment {

    /**
     * Paging cursor shared by onRequestData, both loaders and addMiaoCoinOrdersToUI; it is created
     * in onCreate, so data requests must come after that.
     */
    private Request request;
    /**
     * Login checker, used only before the first page is requested.
     */
    private MzAuth mzAuth;

    @Override
    protected boolean onResponse(Object result) {
        // The cast holds because both loaders pass a LoadResult to response().
        LoadResult loadResult = (LoadResult) result;
        return handleResult(loadResult);
    }

    public static void jumpToMe(FragmentActivity activity, Bundle bundle) {
        MiaoCoinDetailListFragment fragment = new MiaoCoinDetailListFragment();
        // A null bundle is replaced with an empty one, so the fragment always has arguments.
        bundle = bundle != null ? bundle : new Bundle();
        fragment.setArguments(bundle);
        BaseFragment.startFragment(activity, fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page name is also sent with the statistics event when the expiring-coins entry is
        // clicked.
        mPageName = "Page_my_remain_mcoin";
        request = new Request();
        mzAuth = new MzAuth(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Item spacing of 7 dp, converted to pixels for this screen's density.
        SpaceItemDecoration decoration = new SpaceItemDecoration(WindowUtil.dip2px(view.getContext(), 7));
        decoration.setFilter(new SpaceItemDecoration.Filter() {
            @Override
            public boolean filter(int position) {
                // Returns true for adapter positions 0 and 1 only; every later row gets false.
                return position <= 1;
            }
        });
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        getActionBar().setTitle(R.string.miao_coin_details_title);
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        MiaoOrderListAdapter adapter = new MiaoOrderListAdapter(getActivity());
        adapter.setViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks come from views inside the adapter's rows; only the two ids below are
                // handled, and any other id is ignored.
                int id = v.getId();
                if (id == R.id.click_expired) {
                    // Opens the expiring-coins list without arguments and records the click under
                    // this page's name.
                    MiaoCoinWillExpiredFragment.jumpToMiaoCoinWillExpiredPage(getActivity(),null);
                    StatisticsManager.instance().onEventOnlyForUXIP("my_remain_mcoin_7days", mPageName, null);
                } else if (id == R.id.how_to_get_coin) {
                    gotoHowToGetMiaoCoin();
                }
            }
        });
        return adapter;
    }

    @Override
    protected void onRequestData() {
        // startId is 0 only before any page has loaded, so only the first request checks login and
        // fetches the balance; after that startId is a row's start id or -1.
        if (request.isFirstPage()) {
            // If login fails, the error code is only logged: no progress is shown, no request is
            // made and no error view appears.
            mzAuth.checkAuth(new AuthListener() {
                @Override
                public void onSuccess(String accessToken, boolean isPassLogin) {
                    showProgress();
                    // Progress is shown before the request; loadFirstPage hides it on success, and
                    // its error path hides it through onErrorResponse.
                    loadFirstPage();
                }

                @Override
                public void onError(int error) {
                    Timber.w("miao coin detail login error : %d", error);
                }
            });
        } else {
            // Later pages skip the login check and fetch only orders, starting from the current
            // cursor.
            loadNextPage();
        }
    }

    protected boolean handleResult(LoadResult loadResult) {
        return addMiaoCoinOrdersToUI(loadResult);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by super, so the menu shows only this page's entries.
        menu.clear();
        inflater.inflate(R.menu.miao_coin_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.explain) {
            gotoMaioCoinExplain();
        }
        // Returns true for every item, including ones other than the explain entry.
        return true;
    }

    private void gotoMaioCoinExplain() {
        Bundle bundle = new Bundle();
        // The help page opens in a web fragment, with the device brand appended as a query value.
        bundle.putString("url", "http://games.example/#/coinExplain/index?brand=" + DeviceUtil.getBrand());
        bundle.putString("open_type", "direct");
        GameMGCFragment fragment = new GameMGCFragment();
        fragment.setArguments(bundle);
        BaseSecondActivity.actionFragment(getActivity(), fragment);
    }

    private void gotoHowToGetMiaoCoin() {
        Bundle bundle = new Bundle();
        // Works like gotoMaioCoinExplain, but opens the page on how to earn coins.
        bundle.putString("url", "http://games.example/#/haveCoin/index?brand=" + DeviceUtil.getBrand());
        bundle.putString("open_type", "direct");
        GameMGCFragment fragment = new GameMGCFragment();
        fragment.setArguments(bundle);
        BaseSecondActivity.actionFragment(getActivity(), fragment);
    }

    /**
     * The adapter shows the balance; when the balance request is not OK, this receives the "0",
     * "0" default built in loadFirstPage.
     */
    private void setupMiaoCoinUI(MiaoCoinVO miaoCoin) {
        ((MiaoOrderListAdapter) mAdapter).setMiaoCoin(miaoCoin);
    }

    /**
     * Returns false only for a null result. Otherwise rows are inserted, the empty state is
     * updated for the first page and the cursor is moved on. The cursor is set in both branches; on the last page it
     * becomes -1, so isFirstPage() stays false from then on.
     */
    private boolean addMiaoCoinOrdersToUI(LoadResult result) {
        if (result == null) {
            return false;
        }
        List<MiaoCoinOrderVO> dataList = result.dataList;
        // A null list inserts nothing but still counts as an empty page below.
        if (dataList != null) {
            mAdapter.insertData(dataList);
        }
        // Checked before the cursor moves, so it sees the request that produced this result; later
        // pages never change the empty state.
        if (request.isFirstPage()) { showEmptyViewIfNoData(dataList); }
        // With MAX 10, a page of 10 rows sets the cursor to the last row's start id and keeps the
        // footer. A page of 7 rows sets it to -1 and hides the footer.
        if (result.hasMore()) {
            request.setStartId(result.nextPageStartId());
            showFooter();
            setHasMore(true);
        } else {
            request.setStartId(result.nextPageStartId());
            hideFooter();
            setHasMore(false);
        }
        return true;
    }

    private void showEmptyViewIfNoData(List<MiaoCoinOrderVO> dataList) {
        // Only a non-empty list hides the empty state; a null list or zero rows show it.
        if (dataList != null && dataList.size() > 0) {
            ((MiaoOrderListAdapter) mAdapter).setShowEmpty(false);
        } else {
            ((MiaoOrderListAdapter) mAdapter).setShowEmpty(true);
        }
    }

    @Override
    protected void onErrorResponse(Throwable e) {
        // Both loaders use this error path. It only hides the progress and the footer and leaves
        // the cursor and rows as they were, so the next request asks for the same page.
        hideProgress();
        hideFooter();
    }

    private void loadFirstPage() {
        FragmentActivity activity = getActivity();
        // zip waits for both requests and emits once; if either request errors, the combined
        // stream errors and no partial data is shown.
        Disposable disposable = Observable.zip(Api.gameService().getMiaoCoin(activity),
                Api.gameService().getMiaoCoinOrders(activity, request.startId(), Request.MAX),
                new BiFunction<Wrapper<MiaoCoinVO>, Wrapper<List<MiaoCoinOrderVO>>, FirstPageData>() {
                    @Override
                    public FirstPageData apply(Wrapper<MiaoCoinVO> voWrapper, Wrapper<List<MiaoCoinOrderVO>> listWrapper) throws Exception {
                        // These defaults are used when a wrapper is null or not OK, so a failed
                        // response still reaches the UI as a zero balance and an empty first page.
                        MiaoCoinVO miaoCoin = new MiaoCoinVO("0", "0");
                        List<MiaoCoinOrderVO> orders = new ArrayList<>();
                        if (voWrapper != null && voWrapper.isOK()) {
                            miaoCoin = voWrapper.getValue();
                        }
                        if (listWrapper != null && listWrapper.isOK()) {
                            // getValue() may itself be null; LoadResult counts that as zero rows.
                            orders = listWrapper.getValue();
                        }
                        return new FirstPageData(miaoCoin, orders);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FirstPageData>() {
                    @Override
                    public void accept(FirstPageData data) throws Exception {
                        hideProgress();
                        setupMiaoCoinUI(data.miaoCoin);
                        response(new LoadResult(data.orders));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onErrorResponse(throwable);
                    }
                });
        addDisposable(disposable);
    }

    private void loadNextPage() {
        FragmentActivity activity = getActivity();
        Disposable disposable = Api.gameService().getMiaoCoinOrders(activity, request.startId(), Request.MAX)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<List<MiaoCoinOrderVO>>>() {
                    @Override
                    public void accept(Wrapper<List<MiaoCoinOrderVO>> listWrapper) throws Exception {
                        hideProgress();
                        // A wrapper that is null or not OK is dropped: response() is not called,
                        // so the cursor stays put and no rows are added.
                        if (listWrapper != null && listWrapper.isOK()) {
                            response(new LoadResult(listWrapper.getValue()));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onErrorResponse(throwable);
                    }
                });
        addDisposable(disposable);
    }

    @Override
    public void onScrollEnd() {
        // loadData is asked for the next page; when it returns false, the footer is hidden.
        if (!loadData()) {
            hideFooter();
        }
    }

    /**
     * Holds both zip results, so one emission carries the balance and the first-page orders
     * together.
     */
    private static class FirstPageData {

        MiaoCoinVO miaoCoin;
        List<MiaoCoinOrderVO> orders;

        public FirstPageData(MiaoCoinVO miaoCoin, List<MiaoCoinOrderVO> list) {
            this.miaoCoin = miaoCoin;
            this.orders = list;
        }
    }

    /**
     * Paging cursor: 0 means the first page, -1 (LAST_START_ID) means no more pages, and any other
     * value is the start id of the last row received.
     */
    public static class Request {

        /**
         * Page size sent with each order request, and the threshold LoadResult.hasMore compares
         * against.
         */
        public static final int MAX = 10;
        public static final int LAST_START_ID = -1;

        private long startId = 0;

        public long startId() {
            return startId;
        }

        public void setStartId(long startId) {
            this.startId = startId;
        }

        public boolean hasMore() {
            // True for 0 and for any real start id; false only for negative values such as -1.
            return startId >= 0;
        }

        public boolean isFirstPage() {
            return startId == 0;
        }

    }

    /**
     * One page of orders; whether more pages follow is judged from its size alone.
     */
    public static class LoadResult {

        public List<MiaoCoinOrderVO> dataList;

        public int dataSize() {
            return dataList == null ? 0 : dataList.size();
        }

        public boolean hasMore() {
            // A page of at least MAX rows is taken to have a successor, while 9 rows mean the end.
            // A full last page therefore leads to one more request that returns fewer rows.
            return dataSize() >= Request.MAX;
        }

        public LoadResult(List<MiaoCoinOrderVO> list) {
            dataList = list;
        }

        public long nextPageStartId() {
            if (hasMore()) {
                // The next request starts from the last row's own start id; dataList is non-null
                // here because hasMore needs at least MAX rows.
                return dataList.get(dataList.size() - 1).getStartId();
            } else {
                return Request.LAST_START_ID;
            }
        }

    }

}
