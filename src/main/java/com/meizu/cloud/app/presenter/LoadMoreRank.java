/*
 * Fetches one page of ranked items of a fixed block type from the game service, turns the JSON
 * reply into block items and hands them to an IResult callback. requestData sends the current
 * start offset with a page size of 5. parseResult then moves start forward by the number of
 * entries the server returned, so each later requestData call asks for the next page. Every
 * request's subscription is kept in a CompositeDisposable, and onDestroy disposes all of them
 * together.
 */
package com.meizu.cloud.app.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdAppBigItem;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LoadMoreRank {

    /**
     * Sent as the block type of every request and written onto each parsed item.
     */
    private static String BLOCK_TYPE = "best_video_f7";
    /**
     * Paging offset shared by requestData and parseResult. It counts raw entries, including ones
     * that fail to parse: start 0 plus a reply of 5 entries gives 5.
     */
    private int start;
    private String url;
    private IResult iResult;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public interface IResult {

        void onSuccess(BaseMoreListFragment.LoadResult<AbsBlockItem> result);

        void onError(Throwable throwable);

    }

    public LoadMoreRank(@NonNull String url, @NonNull IResult iResult, int start) {
        this.url = url;
        this.iResult = iResult;
        this.start = start;
    }

    /**
     * The network call runs on the io scheduler, but observeOn comes before flatMap, so parsing
     * and both callbacks run on the main thread. A null from parseResult makes Observable.just
     * throw, and the callback then gets onError instead of onSuccess.
     */
    public void requestData() {
        // page size is 5
        Disposable subscribe = Api.gameService().requestCommon(url, BLOCK_TYPE,
                String.valueOf(start), String.valueOf(5)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<String, ObservableSource<BaseMoreListFragment.LoadResult<AbsBlockItem>>>() {
                    @Override
                    public ObservableSource<BaseMoreListFragment.LoadResult<AbsBlockItem>> apply(String s) throws Exception {
                        return Observable.just(parseResult(s));
                    }
                })
                .subscribe(new Consumer<BaseMoreListFragment.LoadResult<AbsBlockItem>>() {
                    @Override
                    public void accept(BaseMoreListFragment.LoadResult<AbsBlockItem> result) throws Exception {
                        iResult.onSuccess(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        iResult.onError(throwable);
                    }
                });

        compositeDisposable.add(subscribe);
    }


    /**
     * Returns null on empty input, a missing or non-200 code, a missing or null value, a null data
     * array or any exception. It returns a result with an empty list when value has no data key.
     */
    protected BaseMoreListFragment.LoadResult<AbsBlockItem> parseResult(String src) {
        if (TextUtils.isEmpty(src))
            return null;

        try {
            JSONObject jsonObject = JSONArray.parseObject(src);
            if (!jsonObject.containsKey("code")) {
                return null;
            }
            BaseMoreListFragment.LoadResult<AbsBlockItem> results = new BaseMoreListFragment.LoadResult<AbsBlockItem>();
            results.dataList = new ArrayList<AbsBlockItem>();
            int code = jsonObject.getIntValue("code");
            if (code != 200) {
                return null;
            } else if (jsonObject.containsKey("value")) {
                JSONObject value = jsonObject.getJSONObject("value");
                if (value == null) return null;

                // getBoolean gives a Boolean, so an absent "more" fails on unboxing and the catch
                // below turns that into null.
                boolean more = value.getBoolean("more");
                results.bMore = more;

                if (value.containsKey("data")) {
                    JSONArray data = value.getJSONArray("data");
                    if (data == null) return null;

                    final int size = data.size();
                    List<AbsBlockItem> tempList = new ArrayList<AbsBlockItem>(size);
                    // The offset moves on before the items are parsed, so skipped entries still
                    // count toward the next page.
                    start = start + size;

                    // Read from the top-level object rather than from value; it is false when
                    // absent.
                    boolean showScore = jsonObject.getBooleanValue("showScore");

                    for (int i = 0; i < size; i++) {
                        AppAdBigStructItem appAdBigStructItem = JSONUtils.parseJSONObject(data.get(i).toString(), new TypeReference<AppAdBigStructItem>() {
                        });
                        if (appAdBigStructItem != null) {
                            appAdBigStructItem.block_type = BLOCK_TYPE;
                            appAdBigStructItem.showScore = showScore;
                            appAdBigStructItem.more = more;
                            AdAppBigItem adAppBigItem = new AdAppBigItem();
                            adAppBigItem.mAppAdBigStructItem = appAdBigStructItem;
                            adAppBigItem.setVideoF7Style();
                            adAppBigItem.childSize = 1;
                            tempList.add(adAppBigItem);
                        }
                    }
                    // When no item survives, loadCount keeps its default and dataList stays empty.
                    if (tempList.size() > 0) {
                        results.dataList.addAll(tempList);
                        results.loadCount = tempList.size();

                        // On the last page loadCount is one above the item count: 3 items with
                        // more false gives 4.
                        if (!more) {
                            results.loadCount = tempList.size() + 1;
                        }
                    }
                }
                return results;
            }
        } catch (Exception e) {
            Timber.w(e);
            return null;
        }
        return null;
    }

    public void onDestroy() {
        compositeDisposable.dispose();
    }
}
