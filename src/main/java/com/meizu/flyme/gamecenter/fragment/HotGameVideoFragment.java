/*
 * Shows a video list of game articles fetched from the URL given in the fragment arguments.
 * onCreate reads the arguments, and onRequestData then fetches the first page of 50 items on an IO
 * thread. The response reaches response() or errorResponse() on the main thread. Both first and
 * further pages go through parseJson, which turns articles into rows: pairs become two-column
 * VideoCol2Items, and a leftover article becomes a one-column VideoCol1Item. On the hot page, the
 * first article is also taken out as its own one-column row.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.VideoCol1Item;
import com.meizu.cloud.app.block.structitem.VideoCol2Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.GameArticleModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.GameArticleStructItem;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.HotGameVideoAdapter;
import com.meizu.flyme.gamecenter.net.Api;

import flyme.support.v7.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HotGameVideoFragment extends BaseMoreListFragment<AbsBlockItem>{

    /**
     * Tag sent with every request; it takes the same value as tagValue in onCreate.
     */
    private String mTag;
    private String tagValue;
    /**
     * True only when the "position" argument is 0; a missing argument yields -1 and so false. When
     * true, parseJson gives the first article its own full-width row.
     */
    private boolean mBHotPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Inherited field, filled from the "json_string" argument.
            mFirstJson = getArguments().getString("json_string");
            tagValue = getArguments().getString("tag");
            mTag = tagValue;
            mBHotPage = getArguments().getInt("position", -1) == 0;
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        RecyclerView recylerView = getRecyclerView();
        // Adds video_list_margin_top to the existing top padding and keeps the other three sides.
        // Running this again would add the margin a second time.
        getRecyclerView().setPadding(recylerView.getPaddingLeft(),
                recylerView.getPaddingTop() +
                        getResources().getDimensionPixelSize(R.dimen.video_list_margin_top),
                        recylerView.getPaddingRight(), recylerView.getPaddingBottom());
    }

    @Override
    protected String buildUrl() {
        // Returns the "url" argument with the API host prefixed when it does not already start
        // with it. For example, "/video/list" becomes host + "/video/list", and a missing argument
        // yields the bare host. parseJson stores this as nextUrl on every page.
        String next = "";
        if(getArguments() != null) {
            next = getArguments().getString("url", "");
        }
        if (!next.startsWith("http://game-api.example")) {
            next = "http://game-api.example" + next;
        }
        return  next;
    }

    @Override
    protected void onRequestData() {
        // Always asks for offset 0 with 50 items. It passes the raw "url" argument, not the
        // prefixed form from buildUrl().
        String pageSize = String.valueOf(50);
        addDisposable(
                Api.gameService().request2GameArticle(getArguments().getString("url",
                        ""), String.valueOf(0), pageSize, BasicDeviceParamProvider
                        .getInstance(getActivity()).getUUID(),mTag)
                .subscribeOn(Schedulers.io()).map(new Function<String, LoadResult<AbsBlockItem>>() {
                    @Override
                    public LoadResult<AbsBlockItem> apply(String jsonString) {
                        // Runs on the IO scheduler, so JSON parsing stays off the main thread
                        // until observeOn switches threads.
                        return onParseResponse(jsonString);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Consumer<LoadResult<AbsBlockItem>>() {
                            @Override
                            public void accept(LoadResult<AbsBlockItem> loadResult) {
                                // Delivered on the main thread after parsing.
                                response(loadResult);
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                // Network and parsing failures both end up here.
                                errorResponse(throwable);
                            }
                        }));
    }


    @Override
    protected LoadResult<AbsBlockItem> parseLoadResult(String jsonString) {
        return parseJson(jsonString);
    }

    @Override
    protected LoadResult<AbsBlockItem> parseMoreLoadResult(String jsonString) {
        return parseJson(jsonString);
    }

    /**
     * Returns null in these cases: the result is missing, the code is not 200, the value is null,
     * or the list is null or empty.
     */
    private LoadResult<AbsBlockItem> parseJson(String jsonStr) {
        ResultModel<GameArticleModel> result = JSONUtils.parseResultModel(jsonStr,
                new TypeReference<ResultModel<GameArticleModel>>() {});
        if (result != null && result.getCode() == 200 && result.getValue() != null) {
            GameArticleModel gameArticleModel = result.getValue();
            if(gameArticleModel.list != null) {
                for(GameArticleStructItem gameArticleData : gameArticleModel.list) {
                    if(gameArticleData.preview != null) {
                        // Replaces the thumbnail with the preview URL minus its "/videopreview"
                        // segment. For example, ".../videopreview/a.jpg" becomes ".../a.jpg".
                        gameArticleData.thumb_image = new String[]{gameArticleData.preview.replace("/videopreview","")};
                    }
                }
                if (gameArticleModel.list.size() > 0) {
                    LoadResult<AbsBlockItem> loadResult = new LoadResult<AbsBlockItem>();
                    // Counts the articles before the hot-page removal below, so it can exceed the
                    // number of articles placed in rows by pairs.
                    loadResult.loadCount = gameArticleModel.list.size();
                    loadResult.bMore = gameArticleModel.more;
                    loadResult.nextUrl = buildUrl();
                    loadResult.dataList = new ArrayList<AbsBlockItem>();
                    int index = 0;
                    if(mBHotPage) {
                        VideoCol1Item videoCol1Item = new VideoCol1Item();
                        // Removes the article from the model list, so the pairing loop starts at
                        // what was the second article.
                        videoCol1Item.gameArticleInfo = gameArticleModel.list.remove(0);
                        loadResult.dataList.add(videoCol1Item);
                    }
                    // Walks the list two at a time. With 5 articles the rows are (0,1), (2,3) and
                    // a single 4, giving 3 rows. On the hot page with 6 articles there is 1 single
                    // row, then 5 remain, giving 2 pairs plus 1 single.
                    while(index < gameArticleModel.list.size()) {
                        if(index + 1 < gameArticleModel.list.size()) {
                            VideoCol2Item videoCol2Item = new VideoCol2Item();
                            videoCol2Item.gameInfo1 = gameArticleModel.list.get(index);
                            videoCol2Item.gameInfo2 = gameArticleModel.list.get(index + 1);
                            loadResult.dataList.add(videoCol2Item);
                        } else {
                            VideoCol1Item videoCol1Item = new VideoCol1Item();
                            videoCol1Item.gameArticleInfo = gameArticleModel.list.get(index);
                            loadResult.dataList.add(videoCol1Item);
                        }
                        index += 2;
                    }
                    return loadResult;
                }
            }
        }
        return null;
    }


    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        // Each adapter gets a new ViewController built with an empty ViewControllerPageInfo.
        return new HotGameVideoAdapter(getActivity(), new ViewController(getActivity(), new ViewControllerPageInfo()));
    }
}
