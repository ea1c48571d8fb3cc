/*
 * Shows news articles matching a search, paged into the inherited list and adapter. initView reads
 * the keyword, search id and session id from the arguments. onRequestData then asks
 * request2SearchNews at the inherited url for 50 items starting at itemOffset. It converts each
 * SearchNewsModel to a NewsStructF7Item off the main thread and passes the list to applyItems and
 * onLoadFinished on the main thread. clearAllScreenData resets paging so that a following
 * doSearchRequest starts at offset 0, and doSearchRequest overwrites the url and query values that
 * later page loads reuse. The action bar shows only its custom view, and the search menu item is
 * hidden.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.adapter.GameDetailNewsNativeAdapter;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataReultModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.model.SearchNewsModel;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Search-result news list built on GameNewsNativeFragment. The keyword, search id and session id
 * come from the fragment arguments or doSearchRequest and are sent with every page request.
 */
public class GameRecomSearchNewsNativeFragment extends GameNewsNativeFragment {

    /**
     * Query term sent with each request; stays null when the arguments lack it, until
     * doSearchRequest replaces it.
     */
    private String keyword;
    /**
     * Passed through unchanged as request parameters, together with sessionId, by both
     * onRequestData and doSearchRequest; filled from the "search_id" and "session_id" arguments or
     * by doSearchRequest.
     */
    protected String searchId;
    protected String sessionId;

    /**
     * Names the page in onCreate, before the page start and stop hooks run, so onRealPageStart and
     * onRealPageStop both report "Page_search_news".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowDividerWhenScroll(true);
        mPageName = "Page_search_news";
    }

    /**
     * Reports the page start under mPageName after the base class handling; onRealPageStop reports
     * the matching stop under the same name, with null as its extra argument.
     */
    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }

    @Override
    protected void initView(View root) {
        super.initView(root);

        // Without arguments, all three query fields stay null until doSearchRequest sets them.
        if (getArguments() != null) {
            Bundle args = getArguments();
            keyword = args.getString(FragmentArgs.KEY_WORD);
            searchId = args.getString("search_id");
            sessionId = args.getString("session_id");
        }

        // Only the bottom padding changes, to common_margin_bottom. clipToPadding false lets rows
        // scroll through that padding instead of being cut at its edge, so the last row can come
        // to rest above the bottom margin.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), getResources().getDimensionPixelSize(R.dimen.common_margin_bottom));
        recyclerView.setClipToPadding(false);
    }

    @NonNull
    @Override
    protected MultiTypeAdapter createAdapter() {
        // The adapter is bound to this fragment before the base class receives it.
        GameDetailNewsNativeAdapter adapter = new GameDetailNewsNativeAdapter();
        adapter.bindFragment(this);
        return adapter;
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Hides the home button, its icon and the title, and turns on the custom view; a null
        // action bar is skipped.
        ActionBar actionBar =  getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // findItem returns null when the inflated menu has no search_menu entry, and then nothing
        // is hidden.
        MenuItem searchItem = menu.findItem(R.id.search_menu);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    /**
     * Loads one page. The url field, keyword, itemOffset as text, a page size of "50", searchId
     * and sessionId go to request2SearchNews; with itemOffset 0 the offset sent is "0". The first
     * subscribeOn(io) runs the request on an io thread. The later subscribeOn(mainThread) makes
     * the doOnSubscribe callback, and so showProgress, run on the main thread. observeOn(io) keeps
     * parsing off the main thread, and the final observeOn(mainThread) brings results back for the
     * view calls.
     */
    @Override
    protected void onRequestData() {
        addDisposable(Api.gameService()
                .request2SearchNews(url, keyword, String.valueOf(itemOffset), String.valueOf(50),
                searchId,sessionId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override public void accept(Disposable disposable) {
                        // A subscription that is already disposed when it starts shows no progress
                        // indicator.
                        if (!disposable.isDisposed()) {
                            showProgress();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override public boolean test(String s) {
                        // An empty body is dropped. defaultIfEmpty below then delivers an empty
                        // list, so the subscriber still finishes loading.
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, ResultModel<DataReultModel<NewsStructF7Item>>>() {
                    // Any parse or conversion exception here, including one from a null value or
                    // data list, ends the stream in the error consumer instead of the success
                    // consumer.
                    @Override public ResultModel<DataReultModel<NewsStructF7Item>> apply(String s) {
                        ResultModel<DataReultModel<SearchNewsModel>> resultModel = JSONUtils.parseResultModel(s,
                            new TypeReference<ResultModel<DataReultModel<SearchNewsModel>>>(){});
                        List<SearchNewsModel> dataModels = resultModel.getValue().data;
                        List<NewsStructF7Item> resultItems = new ArrayList<>();
                        // Each SearchNewsModel becomes one NewsStructF7Item, in the same order.
                        // head_image keeps the raw head image text, while headImage gets the
                        // entries of that text parsed as a JSON array: ["a.jpg","b.jpg"] adds
                        // "a.jpg" and "b.jpg".
                        for (SearchNewsModel searchNewsModel:dataModels) {
                            NewsStructF7Item newsStructF7Item = new NewsStructF7Item();
                            newsStructF7Item.id = searchNewsModel.getId();
                            newsStructF7Item.title = searchNewsModel.getTitle();
                            newsStructF7Item.head_image = searchNewsModel.getHeadImage();
                            newsStructF7Item.source_type = searchNewsModel.getSourceType();
                            newsStructF7Item.source_name = searchNewsModel.getSource();
                            newsStructF7Item.read_count = searchNewsModel.getReadCount();
                            newsStructF7Item.content_link = searchNewsModel.getContentLink();
                            JSONArray jsonArray = JSONArray.parseArray(searchNewsModel.getHeadImage());
                            // A null result from parseArray skips the loop, leaving headImage
                            // without added entries.
                            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                                newsStructF7Item.headImage.add(jsonArray.getString(i));
                            }
                            resultItems.add(newsStructF7Item);
                        }

                        // Rebuilds the response envelope around the converted items. It copies
                        // code, message and redirect, plus the more, recom_type and recom_ver
                        // values, so later steps read the same fields as in the parsed response.
                        ResultModel<DataReultModel<NewsStructF7Item>> adaptedResultModel = new ResultModel<>();
                        adaptedResultModel.setCode(resultModel.getCode());
                        adaptedResultModel.setMessage(resultModel.getMessage());
                        adaptedResultModel.setRedirect(resultModel.getRedirect());
                        DataReultModel<NewsStructF7Item> newDataResultModel = new DataReultModel<>();
                        newDataResultModel.data = resultItems;
                        newDataResultModel.more = resultModel.getValue().more;
                        newDataResultModel.recom_type = resultModel.getValue().recom_type;
                        newDataResultModel.recom_ver = resultModel.getValue().recom_ver;
                        adaptedResultModel.setValue(newDataResultModel);
                        return adaptedResultModel;
                    }
                })
                .filter(new Predicate<ResultModel<DataReultModel<NewsStructF7Item>>>() {
                    @Override public boolean test(ResultModel<DataReultModel<NewsStructF7Item>> model) {
                        return model != null && model.getValue() != null &&
                                model.getValue().data != null;
                    }
                })
                .map(new Function<ResultModel<DataReultModel<NewsStructF7Item>>, List<NewsStructF7Item>>() {
                    @Override public List<NewsStructF7Item> apply(
                            ResultModel<DataReultModel<NewsStructF7Item>> structF7ItemResultModel) {
                        // extractNewsItems picks the item list out of the rebuilt envelope. A null
                        // result is dropped by the next filter, and the empty default list then
                        // takes its place.
                        return extractNewsItems(structF7ItemResultModel);
                    }
                })
                .filter(new Predicate<List<NewsStructF7Item>>() {
                    @Override public boolean test(List<NewsStructF7Item> items) {
                        return items != null;
                    }
                })
                .defaultIfEmpty(new ArrayList<NewsStructF7Item>())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    // This runs only when the stream completes. An error goes straight to the
                    // error consumer, which calls hideProgress itself.
                    @Override public void run() {
                        hideProgress();
                    }
                })
                .subscribe(new Consumer<List<NewsStructF7Item>>() {
                    @Override public void accept(List<NewsStructF7Item> newsStructF7Items) {
                        // A list with at least one item goes to applyItems and is reported with
                        // onLoadFinished(true). An empty list, such as the default for a blank or
                        // filtered response, leads to showEmptyIfNoData and onLoadFinished(false).
                        if (newsStructF7Items != null && newsStructF7Items.size() > 0) {
                            applyItems(newsStructF7Items);
                            onLoadFinished(true);
                        } else {
                            showEmptyIfNoData();
                            onLoadFinished(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Network and conversion failures end here; this path uses the no-argument
                    // onLoadFinished overload rather than the true/false form of the success path.
                    @Override public void accept(Throwable throwable) {
                        hideProgress();
                        showEmptyIfNoData();
                        onLoadFinished();
                    }
                }));
    }

    /**
     * Runs the same pipeline as onRequestData, but with caller-supplied values. These values are
     * also stored in the fields, so later page loads use them. The offset still comes from
     * itemOffset, which clearAllScreenData resets to 0.
     */
    public void doSearchRequest(String url, String keyword, String searchId, String sessionId){
        // Returns without doing anything, leaving url and the query fields untouched, when the
        // fragment is not added, has no view yet, or url is null or empty.
        if(!isAdded() || getView() == null) return;
        if(TextUtils.isEmpty(url)) return;
        // url and the query values are stored before the request, so onRequestData sends the same
        // url, keyword, searchId and sessionId for later pages; null keyword or ids are stored as
        // given.
        setUpLoadMoreRequestUrl(url);
        this.keyword = keyword;
        this.searchId = searchId;
        this.sessionId = sessionId;
        // Same request, conversion and delivery as onRequestData, except that no observeOn(io)
        // precedes the filter and map steps. They run on the thread that emits the response
        // instead of being moved to another io thread.
        addDisposable(Api.gameService()
                .request2SearchNews(url, keyword, String.valueOf(itemOffset), String.valueOf(50),
                        searchId,sessionId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override public void accept(Disposable disposable) {
                        if (!disposable.isDisposed()) {
                            showProgress();
                        }
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<String>() {
                    @Override public boolean test(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, ResultModel<DataReultModel<NewsStructF7Item>>>() {
                    // Matches the conversion in onRequestData field for field; first and later
                    // pages produce alike items only while the two stay the same.
                    @Override public ResultModel<DataReultModel<NewsStructF7Item>> apply(String s) {
                        ResultModel<DataReultModel<SearchNewsModel>> resultModel = JSONUtils.parseResultModel(s,
                                new TypeReference<ResultModel<DataReultModel<SearchNewsModel>>>(){});
                        List<SearchNewsModel> dataModels = resultModel.getValue().data;
                        List<NewsStructF7Item> resultItems = new ArrayList<>();
                        for (SearchNewsModel searchNewsModel:dataModels) {
                            NewsStructF7Item newsStructF7Item = new NewsStructF7Item();
                            newsStructF7Item.id = searchNewsModel.getId();
                            newsStructF7Item.title = searchNewsModel.getTitle();
                            newsStructF7Item.head_image = searchNewsModel.getHeadImage();
                            newsStructF7Item.source_type = searchNewsModel.getSourceType();
                            newsStructF7Item.source_name = searchNewsModel.getSource();
                            newsStructF7Item.read_count = searchNewsModel.getReadCount();
                            newsStructF7Item.content_link = searchNewsModel.getContentLink();
                            JSONArray jsonArray = JSONArray.parseArray(searchNewsModel.getHeadImage());
                            for (int i = 0; jsonArray != null && i < jsonArray.size(); i++) {
                                newsStructF7Item.headImage.add(jsonArray.getString(i));
                            }
                            resultItems.add(newsStructF7Item);
                        }

                        ResultModel<DataReultModel<NewsStructF7Item>> adaptedResultModel = new ResultModel<>();
                        adaptedResultModel.setCode(resultModel.getCode());
                        adaptedResultModel.setMessage(resultModel.getMessage());
                        adaptedResultModel.setRedirect(resultModel.getRedirect());
                        DataReultModel<NewsStructF7Item> newDataResultModel = new DataReultModel<>();
                        newDataResultModel.data = resultItems;
                        newDataResultModel.more = resultModel.getValue().more;
                        newDataResultModel.recom_type = resultModel.getValue().recom_type;
                        newDataResultModel.recom_ver = resultModel.getValue().recom_ver;
                        adaptedResultModel.setValue(newDataResultModel);
                        return adaptedResultModel;
                    }
                })
                .filter(new Predicate<ResultModel<DataReultModel<NewsStructF7Item>>>() {
                    @Override public boolean test(ResultModel<DataReultModel<NewsStructF7Item>> model) {
                        return model != null && model.getValue() != null &&
                                model.getValue().data != null;
                    }
                })
                .map(new Function<ResultModel<DataReultModel<NewsStructF7Item>>, List<NewsStructF7Item>>() {
                    @Override public List<NewsStructF7Item> apply(
                            ResultModel<DataReultModel<NewsStructF7Item>> structF7ItemResultModel) {
                        return extractNewsItems(structF7ItemResultModel);
                    }
                })
                .filter(new Predicate<List<NewsStructF7Item>>() {
                    @Override public boolean test(List<NewsStructF7Item> items) {
                        return items != null;
                    }
                })
                .defaultIfEmpty(new ArrayList<NewsStructF7Item>())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override public void run() {
                        hideProgress();
                    }
                })
                .subscribe(new Consumer<List<NewsStructF7Item>>() {
                    @Override public void accept(List<NewsStructF7Item> newsStructF7Items) {
                        // Same outcome handling as onRequestData: items go to applyItems with
                        // onLoadFinished(true), and an empty list goes to showEmptyIfNoData with
                        // onLoadFinished(false).
                        if (newsStructF7Items != null && newsStructF7Items.size() > 0) {
                            applyItems(newsStructF7Items);
                            onLoadFinished(true);
                        } else {
                            showEmptyIfNoData();
                            onLoadFinished(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(Throwable throwable) {
                        hideProgress();
                        showEmptyIfNoData();
                        onLoadFinished();
                    }
                }));
    }

    /**
     * Writes the inherited url field, which onRequestData reads for each later page.
     */
    private void setUpLoadMoreRequestUrl(String url) {
        this.url = url;
    }

    /**
     * Resets paging so the next request sends offset 0, and empties the items list. The adapter is
     * handed that same list and redrawn only if it has been created.
     */
    public void clearAllScreenData() {
        itemOffset = 0;
        items.clear();
        if(adapter != null) {
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After the base empty page, shows the empty view with the search_news_none text and the
     * empty_search image, passing null as the third argument.
     */
    @Override
    protected void showEmptyPage() {
        super.showEmptyPage();
        showEmptyView(this.getResources().getString(R.string.search_news_none), getResources().getDrawable(R.drawable.empty_search),null);
    }
}
