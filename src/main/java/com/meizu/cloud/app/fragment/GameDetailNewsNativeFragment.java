/*
 * Shows the news list tied to one game, either embedded in the game detail page or as a standalone
 * secondary page, with the mode chosen by the secondary argument. Factory methods put the request
 * url into the arguments, and initArguments reads it back along with the app id, version status,
 * forum link and has-information flag. onRequestData loads the list off the main thread and hands
 * it to the parent's applyItems. In embedded mode the list is reshaped into a section header, at
 * most six news items and an optional forum entry, with paging turned off; in secondary mode each
 * non-empty page keeps paging on.
 */
package com.meizu.cloud.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.GameDetailNewsNativeAdapter;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.TopChecker;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import io.reactivex.Observable;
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
 * 游戏详情页-原生资讯页
 */
public class GameDetailNewsNativeFragment extends GameNewsNativeFragment implements TopChecker {

    /**
     * Serves both as the arguments key for whether the game has news and as the sentinel value
     * emitted instead of a network response when it has none.
     */
    private static final String HAS_INFORMATION = "has.information";
    /**
     * Cap on the embedded list, counted after the section header is inserted and before the forum
     * entry is added, so it holds the header plus up to six news items.
     */
    private static final int MAX_SHOWN_NEWS_ITEM_NUM = 7;

    private long appId;
    private int versionStatus;
    private String forumUrl;
    private boolean secondary;
    private boolean hasInformation;

    /**
     * Builds an instance to embed inside another screen; it uses the default news url and fits
     * neither the top nor the bottom system window insets. The passed bundle is modified and
     * becomes the arguments.
     */
    public static GameDetailNewsNativeFragment create(@NonNull Bundle arguments) {
        GameDetailNewsNativeFragment fragment = new GameDetailNewsNativeFragment();
        arguments.putString("url", "http://game-api.example/games/information/relate/infos");
        fragment.setArguments(arguments);
        fragment.fitsSystemWindowTop(false);
        fragment.fitsSystemWindowBottom(false);
        return fragment;
    }

    public static void newInstance(@NonNull Context context, @NonNull Bundle arguments) {
        GameDetailNewsNativeFragment fragment = new GameDetailNewsNativeFragment();
        arguments.putString("url", "http://game-api.example/games/information/relate/infos");
        fragment.setArguments(arguments);
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    public static void newInstance(@NonNull Context context, String absoluteUrl, @NonNull Bundle arguments) {
        GameDetailNewsNativeFragment fragment = new GameDetailNewsNativeFragment();
        // Appends absoluteUrl directly to the host string with no separator added.
        arguments.putString("url", "http://game-api.example" + absoluteUrl);
        fragment.setArguments(arguments);
        BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        // The embedded list drops its top and bottom padding; the secondary page keeps it.
        if (!secondary) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), 0);
        }
    }

    @NonNull
    @Override
    protected MultiTypeAdapter createAdapter() {
        GameDetailNewsNativeAdapter adapter = new GameDetailNewsNativeAdapter();
        adapter.bindFragment(this);
        return adapter;
    }

    @Override
    protected void initPageName() {
        // mPageName is passed to the news parser and stored on the section header, so it tags
        // every item with the chosen mode.
        if (secondary) {
            mPageName = "Page_news_native_rank";
        } else {
            mPageName = "Page_detail";
        }
    }

    @Override
    protected void setupActionBar() {
        // Only the secondary page sets a title, taken from the title_name argument, and it skips
        // this when the title is empty or there is no action bar.
        if (secondary) {
            // 二级页面需要手动设置标题
            String title = getArguments().getString("title_name");
            ActionBar actionBar = getActionBar();
            if (!TextUtils.isEmpty(title) && actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.search_menu);
        MenuItem share = menu.findItem(R.id.share_menu);
        // Search shows in both modes; share shows only in embedded mode.
        if (searchItem != null) {
            searchItem.setVisible(true);
        }
        if (share != null) {
            share.setVisible(!secondary);
        }
    }

    @Override
    protected void initArguments() {
        // Defaults are the standard news url, version status 50, not secondary, and
        // has-information true, so the request runs unless the caller passes false.
        url = getArguments().getString("url", "http://game-api.example/games/information/relate/infos");
        appId = getArguments().getLong("app_id");
        versionStatus = getArguments().getInt("version.status", 50);
        secondary = getArguments().getBoolean("secondary", Boolean.FALSE);
        forumUrl = getArguments().getString("forum.url");
        hasInformation = getArguments().getBoolean(HAS_INFORMATION, Boolean.TRUE);
    }

    /**
     * Builds one subscription registered via addDisposable. With has-information set, the news
     * request for offset itemOffset and a count of 50 runs on an io thread, and showProgress runs
     * on the main thread at subscription; otherwise the sentinel string is emitted with no
     * request. Empty strings are dropped, the rest are mapped to items on an io thread, empty
     * lists are dropped, and the surviving list is applied on the main thread.
     */
    @Override
    protected void onRequestData() {

        // 避免无关信息导致的无效网络请求
        addDisposable((hasInformation ? Api.gameService().requestDetailNativeNewsRankList(url, appId, String.valueOf(itemOffset), String.valueOf(50), versionStatus)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Skips the progress indicator if the subscription was already disposed.
                        if (!disposable.isDisposed()) {
                            showProgress();
                        }
                    }
                }).subscribeOn(AndroidSchedulers.mainThread()) : Observable.just(HAS_INFORMATION))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        return !TextUtils.isEmpty(s);
                    }
                })
                .map(new Function<String, List<NewsStructF7Item>>() {
                    @Override
                    public List<NewsStructF7Item> apply(String s) {
                        List<NewsStructF7Item> list = new ArrayList<>();
                        // The sentinel skips parsing and leaves an empty list, so without news the
                        // embedded page can still show just the forum entry.
                        if (!TextUtils.equals(s, HAS_INFORMATION)) {
                            list = JsonParserUtils.parseDetailNativeNewsList(s, mPageName);
                        }

                        // Embedded mode never pages. Example: 10 parsed items gain a header (11),
                        // are cut to 7 (header plus six news), and a forum link makes 8; an empty
                        // parse skips the header and yields only the forum entry, or nothing.
                        if (!secondary) {
                            // 一级页面在头部插入More入口后截断为最多7项
                            mbMore = false;
                            if (list.size() > 0) {
                                list = insertMoreEntry(list);
                                list = FormatUtil.truncateArrayList(list, MAX_SHOWN_NEWS_ITEM_NUM);
                                return appendForumEntry(list);
                            }
                            return appendForumEntry(list);
                        } else {
                            // Secondary mode keeps loading more while each page returns items and
                            // stops at the first empty one.
                            mbMore = list.size() > 0;
                            return list;
                        }
                    }
                })
                .filter(new Predicate<List<NewsStructF7Item>>() {
                    @Override
                    public boolean test(List<NewsStructF7Item> list) {
                        // An empty list ends here, so the subscriber only receives non-empty lists
                        // and the completion step just hides the progress.
                        return list != null && list.size() > 0;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideProgress();
                    }
                })
                .subscribe(new Consumer<List<NewsStructF7Item>>() {
                    @Override
                    public void accept(List<NewsStructF7Item> list) throws Exception {
                        if (list != null && list.size() > 0) {
                            applyItems(list);
                            onLoadFinished(true);
                        } else {
                            showEmptyIfNoData();
                            onLoadFinished(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure paging stops and showEmptyIfNoData decides whether the empty
                        // state is shown.
                        hideProgress();
                        mbMore = false;
                        showEmptyIfNoData();
                        onLoadFinished();
                    }
                }));
    }

    @NonNull
    protected List<NewsStructF7Item> appendForumEntry(@NonNull List<NewsStructF7Item> list) {
        // Adds a forum link at the end only when a forum url was passed; the list is changed in
        // place and returned.
        if (!TextUtils.isEmpty(forumUrl)) {
            NewsStructF7Item item = new NewsStructF7Item();
            item.more_url = forumUrl;
            item.more_app_id = appId;
            item.setForumStyle();
            list.add(item);
        }
        return list;
    }

    @NonNull
    protected List<NewsStructF7Item> insertMoreEntry(@NonNull List<NewsStructF7Item> list) {
        NewsStructF7Item item = new NewsStructF7Item();
        item.more_url = "http://game-api.example/games/information/relate/infos";
        item.more_app_id = appId;
        item.cur_page = mPageName;
        item.version_status = versionStatus;

        // Turns off the more link when all the news fits under the cap alongside the header: 6
        // news items become 7 rows with no link, while 7 items would be truncated, so the flag
        // keeps its default.
        if (list.size() <= MAX_SHOWN_NEWS_ITEM_NUM - 1) {
            item.is_show_more_entrance = false;
        }

        item.setSectionStyle();
        // Inserted at index 0 so the header comes first and survives the truncation that follows.
        list.add(0, item);
        return list;
    }

    @Override
    public boolean isTop() {
        // Reports top when the list cannot scroll any further upward.
        return !recyclerView.canScrollVertically(-1);
    }
}
