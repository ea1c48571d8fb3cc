/*
 * Shows an entertainment block list from the game service, with pull-to-refresh and load-more
 * turned off. Each response is appended to the adapter after the first new block's top margin is
 * adjusted to fit the block before it. The page number, offset and more-flag are then advanced for
 * the next request. While the gift list loader has not loaded, each response reads a stored
 * preference off the main thread and may start loading the user's gift list. The statistics page
 * name is set at creation, and becoming visible triggers exposure reporting.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdvertiseItem;
import com.meizu.cloud.app.block.structitem.RollingPlayItem;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.fragment.BaseBlockListFragment;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.sp.SharedPreferencesUtil;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GameEntertainmentFragment extends GameBlockListFragment {
    /**
     * Page size used to derive the request offset: offset = pageNumber * 5.
     */
    private static final int REQUEST_ITEM_COUNT = 5;
    /**
     * Makes sure the footer is forced hidden only on the first response, and only when the
     * fragment has arguments.
     */
    private boolean hideOnlyOnce = false;

    public static void newInstance(@NonNull Context context, @Nullable Bundle arguments) {
        GameEntertainmentFragment fragment = new GameEntertainmentFragment();
        fragment.setArguments(arguments);
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    @Override
    protected void loadFloatData() {
        // Empty override, so this list loads no floating data.
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPullRefreshEnabled(false);
        setLoadMoreEnabled(false);
        // Called here so the statistics page name is set before any data arrives, not only when
        // the list turns out empty.
        onBlockListEmpty();

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        decorateRecyclerView();
    }

    @Override
    protected Observable<String> requestRefreshData() {
        // pageIndex is incremented before it is sent, so each call asks for the next page. offset
        // is the value onResponse computed last time.
        return Api.gameService().requestEntertainmentRefresh("0",offset + "",++pageIndex + "");
    }


    private void decorateRecyclerView() {
        // Returns early when the fragment is not attached, because the padding below reads context
        // and resources.
        if(!isAdded()) {
            return;
        }
        int paddingLeft, paddingTop, paddingRight, paddingBottom;
        paddingLeft = mRecyclerView.getPaddingLeft();
        paddingTop = WindowUtil.dip2px(getContext(),4);
        paddingRight = mRecyclerView.getPaddingRight();
        // Top padding is set to a fixed 4dp, while the bottom keeps its padding and adds
        // mz_list_publish_padding.
        paddingBottom = mRecyclerView.getPaddingBottom() + getResources().getDimensionPixelSize(R.dimen.mz_list_publish_padding);
        mRecyclerView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected boolean onResponse(Object result) {
        // The empty view is hidden before the result is checked, so it is cleared even when the
        // response is rejected.
        hideEmptyView();

        // Any result other than a LoadMoreResult is refused. A null result passes this check but
        // is refused just below.
        if (result != null && ! (result instanceof BaseBlockListFragment.LoadMoreResult)) {
            return false;
        }
        BaseBlockListFragment.LoadMoreResult response = (BaseBlockListFragment.LoadMoreResult) result;

        if (null == response || mAdapter == null){
            return false;
        }
        int itemCount = mAdapter.getDataItemCount();
        // On an empty adapter, a leading carousel or advert block drops its extra top margin, and
        // a leading title block gets one.
        if (itemCount == 0 && response.mData.size() > 0){
            AbsBlockItem absBlockItem = (AbsBlockItem) response.mData.get(0);
            if (absBlockItem instanceof RollingPlayItem || absBlockItem instanceof AdvertiseItem){
                absBlockItem.needExtraMarginTop = false;
            }else if (absBlockItem instanceof TitleItem){
                absBlockItem.needExtraMarginTop = true;
            }
        }else if (itemCount > 0 && response.mData.size() > 0){
            AbsBlockItem lastItem = mAdapter.getDataItem(itemCount - 1);
            AbsBlockItem newFirstItem = (AbsBlockItem) response.mData.get(0);
            if (newFirstItem instanceof TitleItem && (lastItem instanceof AdvertiseItem || lastItem instanceof RollingPlayItem)){
                newFirstItem.needExtraMarginTop = true;
            }
        }
        this.pageNumber++;
        mbMore = response.mNeedLoadMore;
        // Example: when pageNumber goes from 1 to 2, the next request uses offset 2 * 5 = 10.
        offset = this.pageNumber * REQUEST_ITEM_COUNT;
        mAdapter.insertData(null==response?null:response.mData);

        if(mbMore){
            mAdapter.showFooter();
        }else{
            mAdapter.hideFooter();
        }
        if(getArguments() != null) {
            // With arguments present, the first response hides the footer even if mbMore is true.
            // Later responses follow mbMore.
            if(!hideOnlyOnce) {
                mAdapter.hideFooter();
                hideOnlyOnce = true;
            }
        }

        // The preference is read on an io thread and handled on the main thread. The subscription
        // is dropped when the fragment detaches.
        if(!myListLoader.isLoaded()) {
            Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    emitter.onNext(SharedPreferencesUtil.isNeedLoadMyGifts(getActivity()));
                    emitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(GameEntertainmentFragment.this.<Boolean>bindUntilEvent(FragmentEvent.DETACH))
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean needLoadMyGifts) throws Exception {
                            // isAdded is checked again because the fragment may have been removed
                            // while the preference was read. Errors from the read are ignored.
                            if (isAdded() && Boolean.TRUE.equals(needLoadMyGifts)) {
                                myListLoader.loadMyList();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        }
        return true;
    }

    @Override
    protected void onErrorResponse(Throwable error) {
        super.onErrorResponse(error);
        // On failure, the empty view offers a retry that calls onRequestData again.
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRequestData();
            }
        });
    }

    @Override
    protected void onBlockListEmpty() {
        // The page name is fixed for this tab. The statistic helper is updated only if it already
        // exists.
        mPageName = "Page_home_entertainment_tab";
        if(statisticHelper != null && !TextUtils.isEmpty(mPageName)){
            statisticHelper.setStatisticWdmPageName(mPageName);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Storage exposure events are handled each time the tab becomes visible to the user.
        if (isVisibleToUser){
            Exposure.with(this).handleStorageExposureEvent();
        }
    }
}
