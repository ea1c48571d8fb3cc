/*
 * Drives the main search bar: it fetches hot search words into class-wide lists that every
 * instance shares, serves the current rotating hint from them, and loads the user's avatar. When
 * the server account request fails, it falls back to locally stored account data. Network results
 * arrive on the main thread and are pushed into MainSearchBar, and every subscription goes into
 * one CompositeDisposable. After onDestroy disposes it, each request method returns at once, and
 * the activity and bar references are cleared.
 */
package com.meizu.flyme.gamecenter.gamehome.searchbar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.request.model.AccountInfoModel;
import com.meizu.cloud.app.request.model.SearchHotModel;
import com.meizu.cloud.app.request.structitem.SearchHotItem;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SearchBarLogic {
    /**
     * Hot items kept after filtering, shared across instances. After a successful load, item i has
     * pos set to i and its title stored at index i of sDataHot.
     */
    private static List<SearchHotItem> searchHotItems;
    /**
     * Titles parallel to searchHotItems. It stays null until a load returns a non-null data list,
     * and onViewCreated uses that to skip a refetch.
     */
    private static List<String> sDataHot;
    /**
     * Index of the current hint into both lists. updateCurrentIndex advances it, and the getters
     * wrap it back to 0 once it runs past the end.
     */
    private static int sCurIndex = 0;

    private MainSearchBar mainSearchBar;

    private BaseActivity activity;
    private SearchBarModel searchbarModel;
    /**
     * Holds every subscription this object starts. Each method checks its disposed state before
     * doing any work.
     */
    private CompositeDisposable cd = new CompositeDisposable();


    public SearchBarLogic(FragmentActivity activity, MainSearchBar mainSearchBar) {
        this.searchbarModel = new SearchBarModel(activity);
        this.mainSearchBar = mainSearchBar;
        // Because of this cast, the activity passed in must be a BaseActivity, or construction
        // fails with ClassCastException.
        this.activity = (BaseActivity) activity;
    }

    /**
     * Returns null while the activity is missing, finishing or destroyed. Otherwise it returns the
     * hot title at sCurIndex, or the platform search_go string when no titles are loaded. With
     * three titles and sCurIndex at 3, the index resets to 0 and the first title is returned.
     */
    public String getCurrentTip() {
        if(activity ==null || activity.isFinishing() || activity.isDestroyed()){
            return null;
        }
        String tip = activity.getString(android.R.string.search_go);
        if (sDataHot != null && sDataHot.size() > 0) {
            if (sCurIndex > sDataHot.size() - 1) {
                sCurIndex = 0;
            }

            tip = sDataHot.get(sCurIndex);
        }
        return tip;
    }

    /**
     * Uses the same wrap rule as getCurrentTip, but over the item list. With no items it builds a
     * placeholder item whose title is the platform search_go string.
     */
    public SearchHotItem getCurrentTipItem() {
        SearchHotItem item;
        if (searchHotItems != null && searchHotItems.size() > 0) {
            if (sCurIndex > searchHotItems.size() - 1) {
                sCurIndex = 0;
            }
            item = searchHotItems.get(sCurIndex);
        }else{
            item = new SearchHotItem();
            item.title = activity.getString(android.R.string.search_go);
        }
        return item;
    }

    /**
     * Runs only with a network connection. A 200 response with a value counts as logged in: the
     * avatar is set, MGC info is requested and the message container is shown. Any other response
     * hides the container, and a failed request also hides it and falls back to updateAccount.
     */
    public void getAccountInfo() {
        if (cd.isDisposed()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Disposable dispo = searchbarModel.requestAccountInfo().subscribe(new Consumer<Wrapper<AccountInfoModel>>() {
                @Override
                public void accept(Wrapper<AccountInfoModel> accountInfo) {
                    boolean isLogin = false;
                    if (accountInfo != null && accountInfo.getCode() == 200) {
                        final AccountInfoModel item = accountInfo.getValue();
                        if (item != null) {
                            // Marks the model as coming from the server; updateAccount sets this
                            // flag to false for the local copy.
                            item.isFromServer = true;
                            isLogin = true;
                            mainSearchBar.updateAvatar(item.icon);
                            getMgcInfo();
                        }
                    }
                    if (isLogin) {
                        mainSearchBar.setMsgContainerVisibility(View.VISIBLE);
                    } else {
                        mainSearchBar.setMsgContainerVisibility(View.GONE);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    mainSearchBar.setMsgContainerVisibility(View.GONE);
                    updateAccount();
                }
            });
            cd.add(dispo);
        }
    }

    /**
     * Fetches MGC info on an io thread. Only when the level is above zero does it set the avatar
     * frame from the VIP level; failures are only logged.
     */
    public void getMgcInfo() {
        if (cd.isDisposed()) {
            return;
        }
        Disposable dispo = Api.dynamicService().getMGCInfo(activity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Wrapper<MGCInfo>>() {
                    @Override
                    public void accept(@NonNull Wrapper<MGCInfo> mgcInfoWrapper) throws Exception {
                        if (mgcInfoWrapper != null && mgcInfoWrapper.isOK()) {
                            MGCInfo info = mgcInfoWrapper.getValue();
                            if (info != null && info.getLv() > 0) {
                                mainSearchBar.updateAvatarFrame(info.getVipLevel().getAvatar());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        Timber.w("get MGC info failed");
                    }
                });
        cd.add(dispo);
    }

    /**
     * Reads the locally held account on an io thread and updates the avatar on the main thread. A
     * null account is turned into an error, which the empty handler drops.
     */
    private void updateAccount() {
        if (cd.isDisposed()) {
            return;
        }
        Disposable dispos = Observable.create(new ObservableOnSubscribe<AccountInfoModel>() {
            @Override
            public void subscribe(ObservableEmitter<AccountInfoModel> e) {
                if (activity != null) {
                    final AccountInfoModel accountInfo = MzAccountUtil.getAccountInfo(activity);
                    if (accountInfo != null) {
                        accountInfo.isFromServer = false;
                        e.onNext(accountInfo);
                        e.onComplete();
                    } else {
                        e.onError(new Throwable());
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AccountInfoModel>() {
                    @Override
                    public void accept(AccountInfoModel accountInfoModel) {
                        mainSearchBar.updateAvatar(accountInfoModel.icon);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
        cd.add(dispos);
    }

    /**
     * Because the lists are static, hot words loaded by any earlier instance are reused here. Only
     * when none were loaded yet is the network request made.
     */
    public void onViewCreated() {
        if (sDataHot != null) {
            mainSearchBar.handleHintChange(true);
        } else {
            requestHotSearch();
        }
    }

    /**
     * There is no bounds check here; the getters wrap the index on their next call.
     */
    public void updateCurrentIndex() {
        sCurIndex++;
    }

    /**
     * True only with at least two titles; one title or none gives false.
     */
    public Boolean isDataAvailable() {
        return sDataHot != null && sDataHot.size() > 1;
    }

    /**
     * Reports one hot_word_exp event per call, for the first item not yet marked exposed, then
     * stops. Once every item is marked, calls do nothing.
     */
    public void doExp(String tip) {
        if (cd.isDisposed()) {
            return;
        }
        if (null != searchHotItems) {
            for (SearchHotItem item : searchHotItems) {
                if (!item.is_exposured) {
                    item.is_exposured = true;
                    StatisticsManager.instance().onEventOnlyForUXIP("hot_word_exp",
                            "Page_featured",
                            StatisticsUtil.buildSearchHotKeyWordMap(item));
                    return;
                }
            }
        }
    }

    /**
     * Keeps only items of type 1 or 2, removing the rest in place. Walking from the end means a
     * removal never shifts an index still to be visited: types [1, 3, 2] lose index 1 and become
     * [1, 2].
     */
    private void filterSearchHotItem(List<SearchHotItem> items) {
        if (items == null) {
            return;
        }
        if (cd.isDisposed()) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            SearchHotItem item = items.get(i);
            if (item.type != 1 && item.type != 2) {
                items.remove(i);
            }
        }
    }

    /**
     * Asks for ten hot items starting at offset 0. The extra observeOn moves the flatMap work off
     * the main thread, and results return to the main thread for the UI call.
     */
    private void requestHotSearch() {
        if (cd.isDisposed()) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Disposable dispos = searchbarModel.requestHotSearch(0, 10).observeOn(Schedulers.io()).flatMap(new Function<Wrapper<SearchHotModel<SearchHotItem>>, Observable<Integer>>() {
                @Override
                public Observable<Integer> apply(@NonNull Wrapper<SearchHotModel<SearchHotItem>> searchHotModel) {
                    if (searchHotModel != null && searchHotModel.getValue() != null && searchHotModel.getCode() == 200) {
                        searchHotItems = searchHotModel.getValue().data;
                        if (searchHotItems == null) {
                            // Emitting 0 leaves sDataHot untouched, so no hint refresh follows.
                            return Observable.just(0);
                        }
                        // A fresh list replaces the old one, so titles from an earlier load are
                        // not mixed in.
                        sDataHot = new ArrayList<>();
                        filterSearchHotItem(searchHotItems);
                        int pos = 0;
                        for (SearchHotItem item : searchHotItems) {
                            item.pos = pos;
                            sDataHot.add(item.title);
                            pos++;
                        }
                    }
                    // Reached both after a successful load and when the response fails the check
                    // above. In either case, 1 triggers a hint refresh.
                    return Observable.just(1);
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer result) throws Exception {
                    if (result > 0) {
                        mainSearchBar.handleHintChange(true);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Exception {
                    Timber.w(throwable);
                }
            });
            cd.add(dispos);
        }
    }

    /**
     * Disposing first makes every later request method return early. Clearing the references means
     * this object no longer holds the activity or the bar.
     */
    public void onDestroy() {
        cd.dispose();
        activity = null;
        mainSearchBar = null;
    }
}
