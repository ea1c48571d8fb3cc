package com.meizu.cloud.base.fragment;

import android.text.TextUtils;
import android.view.View;

import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * A list page loaded one page after another. The first page comes from getObservable (or the
 * request url), each next page from the url the previous page gave. A page string is turned
 * into a LoadResult by the page's parser and shown by handleLoadResult.
 *
 * Pages name their parsers in several ways; each name falls back on the next, so that whichever
 * one a page overrides is the one used.
 */
public abstract class BaseMoreListFragment<T> extends BaseRecyclerViewFragment<T> {

    protected static final int PAGE_SIZE = 20;

    protected String mNextUrl;
    protected int mLoadedCount = 0;
    protected boolean mShowDividerWhenScroll = true;
    protected String mEmptyText;
    protected boolean mbFirstLoad = true;
    protected int mStartIndex = 0;
    protected final ScrollToEndListener mScrollToEndListener = new ScrollToEndListener();

    protected class ScrollToEndListener {
        public void resetScrollListener() {
            mbLoadMore = false;
        }
    }
    /** The last page's result, and the count of pages a page has asked for. */
    protected LoadResult<T> mLoadResult;
    protected int mPageIndex = 0;
    /** True while a next page (not the first) is on its way. */
    protected boolean mbLoadMore = false;

    public static class LoadResult<T> {
        public List<T> dataList;
        public boolean bMore;
        public String nextUrl = "";
        public int loadCount = -1;
        public String type;
    }

    public void setShowDividerWhenScroll(boolean show) {
        mShowDividerWhenScroll = show;
    }

    // ---- urls ----

    protected String getRequestUrl() {
        return getNextUrl();
    }

    protected String getNextUrl() {
        return buildUrl();
    }

    protected String buildUrl() {
        return getArguments() != null ? getArguments().getString("url", null) : null;
    }

    // ---- parsers of the first page ----

    protected LoadResult<T> parseFirstPage(String response) {
        return parseResponse(response);
    }

    protected LoadResult<T> parseResponse(String response) {
        return parseLoadResult(response);
    }

    protected LoadResult<T> parseLoadResult(String response) {
        return parseData(response);
    }

    protected LoadResult<T> parseData(String response) {
        return parseResult(response);
    }

    protected LoadResult<T> parseResult(String response) {
        return parseFirstData(response);
    }

    protected LoadResult<T> parseFirstData(String response) {
        return null;
    }

    public LoadResult<T> onParseResponse(String response) {
        return parseFirstPage(response);
    }

    // ---- parsers of the next pages ----

    protected LoadResult<T> parseNextPage(String response) {
        return parseMoreResponse(response);
    }

    protected LoadResult<T> parseMoreResponse(String response) {
        return parseMoreLoadResult(response);
    }

    protected LoadResult<T> parseMoreLoadResult(String response) {
        return parseMoreData(response);
    }

    protected LoadResult<T> parseMoreData(String response) {
        return parseMoreResult(response);
    }

    protected LoadResult<T> parseMoreResult(String response) {
        return parseCachedResult(response);
    }

    protected LoadResult<T> parseCachedResult(String response) {
        return parseFallback(response);
    }

    protected LoadResult<T> parseFallback(String response) {
        return parseFirstPage(response);
    }

    // ---- loading ----

    @Override
    protected void onRequestData() {
        final boolean firstPage = !mbInitLoad;
        Observable<String> observable = getObservable();
        if (observable == null) {
            String url = firstPage ? getRequestUrl() : mNextUrl;
            if (TextUtils.isEmpty(url)) {
                errorResponse(null);
                return;
            }
            observable = Api.gameService().request2RankListByUrl(url,
                    String.valueOf(firstPage ? 0 : mLoadedCount), String.valueOf(PAGE_SIZE));
        }
        if (firstPage) {
            showProgress();
        }
        addDisposable(observable
                .map(new Function<String, Object>() {
                    @Override
                    public Object apply(String json) {
                        LoadResult<T> result = firstPage ? parseFirstPage(json) : parseNextPage(json);
                        return result != null ? result : new Object();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result) {
                        // pages that take the result in their own onResponse end the loading here too
                        hideProgress();
                        response(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        errorResponse(throwable);
                    }
                }));
    }

    @Override
    protected Object onParseFirstData(String json) {
        LoadResult<T> result = parseFirstPage(json);
        return result != null ? result : new Object();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onResponse(Object result) {
        return handleLoadResult(result instanceof LoadResult ? (LoadResult<T>) result : null);
    }

    protected boolean handleLoadResult(LoadResult<T> result) {
        return handleResult(result);
    }

    @SuppressWarnings("unchecked")
    protected boolean handleResult(LoadResult<T> result) {
        mLoadResult = result;
        mbLoadMore = false;
        hideProgress();
        if (result == null) {
            if (mAdapter == null || mAdapter.getDataItemCount() == 0) {
                showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryLoad();
                    }
                });
            }
            return false;
        }
        mNextUrl = result.nextUrl;
        setHasMore(result.bMore);
        if (mAdapter != null) {
            if (!mbInitLoad) {
                mAdapter.swapData(result.dataList);
            } else if (result.dataList != null) {
                mAdapter.insertData(result.dataList);
            }
            if (result.bMore) {
                mAdapter.showFooter();
            } else {
                mAdapter.hideFooter();
            }
        }
        mLoadedCount += result.loadCount >= 0 ? result.loadCount
                : (result.dataList != null ? result.dataList.size() : 0);
        if (!mbInitLoad && (result.dataList == null || result.dataList.isEmpty())) {
            showEmptyView(getEmptyTextString(), null, null);
        } else {
            hideEmptyView();
        }
        return true;
    }

    @Override
    protected void onErrorResponse(Throwable e) {
        mbLoadMore = false;
        hideProgress();
        if (mAdapter == null || mAdapter.getDataItemCount() == 0) {
            showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retryLoad();
                }
            });
        } else if (mAdapter != null) {
            mAdapter.hideFooter();
        }
    }

    @Override
    protected String getEmptyTextString() {
        return mEmptyText != null ? mEmptyText : super.getEmptyTextString();
    }

    @Override
    protected void retryLoad() {
        hideEmptyView();
        loadData();
    }

    @Override
    public void onScrollEnd() {
        if (mbInitLoad && mbMore && !mbLoading) {
            mbLoadMore = true;
            if (mAdapter != null) {
                mAdapter.showFooter();
            }
            loadData();
        }
    }
}
