/*
 * Loads a paged list of live-stream blocks from a URL passed in the fragment arguments and appends
 * each page to the recycler adapter. onCreate reads the URL. onRequestData then asks for five
 * blocks starting at curBlockCount, unwraps the response on a computation thread, and on the main
 * thread updates the more flag and footer and parses the blocks. The subscriber either swaps the
 * blocks in or appends them. Reaching the end of the scroll requests the next page only while
 * mbMore is true.
 */
package com.meizu.flyme.gamecenter.live.morelives.view;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseRecyclerViewFragment;
import com.meizu.flyme.gamecenter.live.morelives.adapter.LiveMoreAdapter;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;

import timber.log.Timber;

public class GameLiveMoreFragment extends BaseRecyclerViewFragment {

    /**
     * Assigned in onCreate and handed to the adapter built in createRecyclerAdapter; it also
     * carries the statistics page name.
     */
    private ViewController viewController;

    /**
     * Mirror of every parsed item shown so far; while it is empty, the next non-empty result
     * replaces the adapter data instead of being appended.
     */
    private LinkedList<AbsBlockItem> blockList = new LinkedList<>();
    /**
     * Raw block count received so far, sent as the offset of the next request; after two full
     * pages of 5 it is 10.
     */
    private int curBlockCount = 0;
    /**
     * Endpoint read from the "url" argument; while it is null or empty, onRequestData returns
     * without requesting anything.
     */
    String url = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        mPageName = "Page_more_lives";
        viewController.setStatisticWdmPageName(mPageName);
        Bundle params = getArguments();
        // Without arguments url stays null, so no page is ever loaded.
        if (params == null)
            return;
        url = params.getString("url");
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        Bundle params = getArguments();
        if (params == null)
            return;
        String title = params.getString("title_name", null);
        // The action bar title is only replaced when a non-empty "title_name" argument exists;
        // otherwise the base title stays.
        if (!TextUtils.isEmpty(title)) {
            getActionBar().setTitle(title);
        }
    }

    @Override
    public void onScrollEnd() {
        super.onScrollEnd();
        // mbMore comes from the "more" field of the last response, so paging stops once the server
        // reports no more data.
        if (mbMore) {
            onRequestData();
        }
    }

    @Override
    protected void onRequestData() {
        if (TextUtils.isEmpty(url))
            return;
        // The offset is sent as a string, for example "10", with a fixed page size of "5".
        addDisposable(Api.gameService().requestLiveMore(url, curBlockCount + "", String.valueOf(5))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                /*处理通过接口请求的数据，如果请求失败返回空，否则返回请求到的数据,如果解析失败则程序会进入onError方法*/
                .flatMap(new Function<JSONObject, Observable<JSONObject>>() {
                    @Override
                    public Observable<JSONObject> apply(JSONObject jsonObject) throws Exception {
                        // Only a response with code 200 and a "value" object passes on data; any
                        // other shape completes empty, so the subscriber never runs and the list
                        // stays as it is.
                        if (jsonObject.containsKey("code")) {
                            if (jsonObject.getIntValue("code") == 200) {
                                if (jsonObject.containsKey("value")) {
                                    return Observable.just(jsonObject.getJSONObject("value"));
                                } else {
                                    return Observable.empty();
                                }
                            } else {
                                return Observable.empty();
                            }
                        } else {
                            return Observable.empty();
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<JSONObject, Observable<ArrayList<AbsBlockItem>>>() {
                    @Override
                    public Observable<ArrayList<AbsBlockItem>> apply(JSONObject jsonObject) throws Exception {
                        if (jsonObject == null)
                            return null;
                        // current_millis defaults to 0 when absent and is passed to the block
                        // parser along with the blocks.
                        long currentMill = 0;
                        if (jsonObject.containsKey("current_millis")) {
                            currentMill = jsonObject.getLong("current_millis");
                        }
                        // The more flag and the footer only change when the field is present;
                        // otherwise the previous value is kept.
                        if (jsonObject.containsKey("more")) {
                            mbMore = jsonObject.getBoolean("more");
                            if (mbMore) {
                                getRecyclerViewAdapter().showFooter();
                            } else {
                                getRecyclerViewAdapter().hideFooter();
                            }
                        }
                        if (jsonObject.containsKey("blocks")) {
                            JSONArray blocks = jsonObject.getJSONArray("blocks");
                            // The offset grows by the raw JSON block count, before parsing, so it
                            // tracks server positions rather than parsed item counts.
                            curBlockCount += blocks.size();
                            return Observable.just(JsonParserUtils.parseBlockList(getContext(),
                                    blocks,
                                    currentMill));
                        } else {
                            return null;
                        }
                    }
                })
                .subscribe(new Consumer<ArrayList<AbsBlockItem>>() {
                               @Override
                               public void accept(ArrayList<AbsBlockItem> liveBlocks) throws Exception {
                                   // Empty pages are dropped, and blockList stays unchanged.
                                   if (liveBlocks == null || liveBlocks.size() < 1) {
                                       return;
                                   }

                                   // The first non-empty page replaces the whole adapter data set.
                                   if (blockList.size() < 1) {
                                       mAdapter.swapData(liveBlocks);
                                   } else {
                                       // Later pages are appended to the adapter list, and only
                                       // the new range is notified.
                                       mAdapter.getDataList().addAll(liveBlocks);
                                       int positionStart = 0;
                                       if (blockList.size() > 0) {
                                           // Insertion starts at the count already shown; with 5
                                           // items shown and 5 new ones, this notifies an insert
                                           // of 5 at position 5.
                                           positionStart = blockList.size();
                                       }
                                       mAdapter.notifyItemRangeInserted(positionStart, liveBlocks.size());
                                   }
                                   // Updated after the adapter so that positionStart above uses
                                   // the count from before this page.
                                   blockList.addAll(liveBlocks);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Request or parse errors are only logged; the list and offset
                                // keep their last values.
                                Timber.w(throwable);
                            }
                        }));
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        // Stored in mAdapter, which the subscriber in onRequestData swaps and appends into.
        mAdapter = new LiveMoreAdapter(getActivity(), viewController);
        return mAdapter;
    }

    @Override
    protected boolean onResponse(Object o) {
        return false;
    }

    @Override
    protected void onErrorResponse(Throwable e) {

    }
}
