/*
 * Shows the indie-game block list. Refreshes ask for the next page index. At the end of a scroll,
 * the last real item is checked after skipping any trailing footer and back-to-top items. If it is
 * an AdAppBigItem of type "best_video_f7" with more data, its items are loaded through
 * LoadMoreRank and appended instead of the base class's next page. onDestroy releases the loader.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.text.TextUtils;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.block.structitem.FooterItem;
import com.meizu.cloud.app.block.structitem.GameBacktopItem;
import com.meizu.cloud.app.presenter.LoadMoreRank;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;

public class IndieGameFragment extends GameBlockListFragment {
    /**
     * Created lazily from the first qualifying block's more_url and data_size, then reused on
     * later scroll ends.
     */
    private LoadMoreRank loadMoreRank;
    /**
     * Result of the latest onScrollEnd check. While true, loadNextPage skips the base class.
     */
    private boolean loadMoreVideos;

    @Override
    protected void onBlockListEmpty() {
        // Applies a fixed page name whenever the block list comes back empty, and passes it to
        // pageHelper when there is one.
        mPageName = "Page_indie_game_tab";
        if (pageHelper != null && !TextUtils.isEmpty(mPageName)) {
            pageHelper.setStatisticWdmPageName(mPageName);
        }
    }

    @Override
    protected void skipPreload() {
        //do nothing
    }

    @Override
    protected Observable<String> requestRefreshData() {
        // pageIndex is advanced before it is sent, so each refresh asks for the page after the
        // last one requested.
        pageIndex ++;
        return Api.gameService().requestIndieGameRefresh("0", channelId + "", pageIndex + "");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {//do exposure
            // Exposure events are handled each time the tab becomes visible.
            Exposure.with(this).handleStorageExposureEvent();
        }
    }

    @Override
    public void onScrollEnd() {
        if(mbMore || mbRefreshing) {
            return;
        }
        // Null when there is no data or at most one item, which ends the method below.
        AbsBlockItem lastBlockItem = getData() == null || getData().size() <= 1 ? null :
                getData().get(getData().size() - 1);
        // position counts from the end of the list, so getData().size() - position is the index of
        // the current item.
        int position = 1;
        int footerIndex = -1;
        // skip trailing footer and back-to-top items, remembering where the footer sits
        while (lastBlockItem != null && (lastBlockItem instanceof FooterItem || lastBlockItem instanceof GameBacktopItem)) {
            if(lastBlockItem instanceof FooterItem) {
                footerIndex = getData().size() - position;
            }
            // Becomes null once every item has been skipped.
            lastBlockItem = getData() == null || getData().size() <= position ? null :
                    getData().get(getData().size() - (++position));
        }
        if(lastBlockItem == null) {
            return;
        }

        if(lastBlockItem instanceof AdAppBigItem) {
            AdAppBigItem app = (AdAppBigItem) lastBlockItem;
            if(app.mAppAdBigStructItem != null
                    && TextUtils.equals(app.mAppAdBigStructItem.block_type,"best_video_f7") &&
                    app.mAppAdBigStructItem.more) {
                // Removes the footer so the newly loaded rows can follow the last block directly.
                if(footerIndex > 0) {
                    getData().remove(footerIndex);
                    mAdapter.notifyItemRemoved(footerIndex);
                }
                if(loadMoreRank == null) {
                    loadMoreRank = new LoadMoreRank(app.mAppAdBigStructItem.more_url, new LoadMoreRank.IResult() {
                        @Override
                        public void onSuccess(BaseMoreListFragment.LoadResult<AbsBlockItem> result) {
                            onLoadingFinished(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error, the footer is hidden and the error goes to the shared
                            // error handler.
                            hideFooter();
                            onErrorResponse(e);
                        }
                    }, app.mAppAdBigStructItem.data_size);
                }
                loadMoreVideos = true;
                loadMoreRank.requestData();
                return;
            }
        }
        loadMoreVideos = false;
    }

    private void onLoadingFinished(BaseMoreListFragment.LoadResult<AbsBlockItem> result) {
        // Cleared first, whatever the result.
        mbLoading = false;
        if (result != null && mAdapter != null && result.dataList != null &&
                result.dataList.size() >= 1) {
            // Each appended AdAppBigItem gets this page's source page, block name, block id and
            // current page.
            if (sourcePageInfo != null) {
                for(AbsBlockItem absBlockItem : result.dataList) {
                    if(absBlockItem instanceof AdAppBigItem) {
                        AppAdBigStructItem item = ((AdAppBigItem) absBlockItem).mAppAdBigStructItem;
                        item.source_page = sourcePageInfo.getSourcePage();
                        item.source_block_name = sourcePageInfo.getSourceBlockName();
                        item.source_block_id = sourcePageInfo.getSourceBlockId();
                        item.cur_page = sourcePageInfo.getCurrent_page();
                    }
                }
            }
            // When no more data follows, a FooterItem ends the list and the loading footer is
            // hidden. Otherwise the loading footer stays visible.
            if (!result.bMore) {
                result.dataList.add(new FooterItem());
                hideFooter();
            } else {
                showFooter();
            }
            getRecyclerViewAdapter().insertData(result.dataList);
        } else {
            // With no usable result, a FooterItem is appended and the adapter is notified at the
            // new last position.
            getData().add(new FooterItem());
            getRecyclerViewAdapter().notifyItemRemoved(getData().size() - 1);
            getRecyclerViewAdapter().notifyItemInserted(getData().size() - 1);
        }
    }

    @Override
    protected void loadNextPage() {
        // While video loading is active, LoadMoreRank replaces the base next-page request.
        if(!loadMoreVideos) {
            super.loadNextPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(loadMoreRank != null) {
            // Lets the loader release its own resources when the fragment is destroyed.
            loadMoreRank.onDestroy();
        }
    }
}
