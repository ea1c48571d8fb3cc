/*
 * Shows a player-recommendation channel: a first page of mixed blocks parsed from JSON, later
 * pages of mid-image news items, and a floating button that opens a forum page. Pages hold five
 * items. getObservable picks the endpoint: requestCommon on mUrl until a TitleItem has supplied
 * blockId and blockType, and requestNativeNewsRankList after that. parseFirstPage records that
 * block, plus mUrl, mStart, showScore and mbMore from the first mid-image info block, and these
 * fields drive the next request and parseNextPage. parseNextPage builds its own InfoR1C1Block
 * items and advances mStart. onResponse sets the footer, moves a trailing InfoBtnBlock into
 * mRecommendBtn and inserts the remaining items into the adapter.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.block.parseutil.JsonParserUtils;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.InfoBtnBlock;
import com.meizu.cloud.app.block.structitem.InfoR1C1Block;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.structitem.InfoBtnItem;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.request.structitem.InfoR1C1StructItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.pojo.AppSubscribedEventSourceParam;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.adapter.GameStructItemListAdapter;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.util.Navigation;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class PlayerRecommendFragment extends BaseMoreListFragment {
    /**
     * Server time from "current_millis", passed to parseBlockList; a response without that key
     * keeps the previous value.
     */
    protected long currentMillis;
    /**
     * Built in onCreate from the arguments; it supplies the source page, block name and block id
     * to parseBlockList and to every next-page item.
     */
    protected AppSubscribedEventSourceParam eventSourceParam;
    /**
     * Taken from the first paging block and copied into every struct that parseNextPage builds.
     */
    private boolean showScore;
    protected ViewController viewController;
    /**
     * -1 means no TitleItem has been parsed yet; getObservable tests for a negative value to
     * choose the common request.
     */
    private int blockId = -1;
    private String blockType;
    private String mTitleName;
    /**
     * Set when the last item of a loaded page is an InfoBtnBlock; uploadClickEvent reads it.
     */
    private InfoBtnItem infoBtnItem;
    private ImageView mRecommendBtn;
    /**
     * Begins as the "url" argument and is replaced by the url of the first page's paging block.
     */
    private String mUrl;
    /**
     * Offset for the next request. It is first set to the paging block's date_size and then grows
     * by each next page's item count.
     */
    private int mStart;

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the page name is already set while the base class is
        // being created.
        mPageName = "Page_channel_player_recommend";
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitleName = bundle.getString("title_name", "");
            mSourcePage = bundle.getString("source_page", "");
            mUrl = getArguments().getString("url", "");
            if (eventSourceParam == null) {
                eventSourceParam = new AppSubscribedEventSourceParam();
            }
            eventSourceParam.setSourcePage(bundle.getString("source_page"));
            eventSourceParam.setSourceBlockName(bundle.getString("source_block_name"));
            eventSourceParam.setSourceBlockId(bundle.getInt("source_block_id"));
            // Built only when arguments exist; without them viewController stays null.
            viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
            if (viewController != null && !TextUtils.isEmpty(mPageName)) {
                viewController.setStatisticWdmPageName(mPageName);
            }
        }
    }

    @Override
    public void onRealPageStart() {
        super.onRealPageStart();
        // Page start and stop are reported under the same mPageName, so the statistics can pair
        // them.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    public void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.player_recommend_fragment, container, false);
    }

    @Override
    protected Observable<String> getObservable() {
        // On the first request blockId is -1, so this calls requestCommon(mUrl, "0", "5").
        if (blockId < 0) {
            return Api.gameService().requestCommon(mUrl, String.valueOf(mStart), String.valueOf(5));
        } else {
            return Api.gameService().requestNativeNewsRankList(mUrl, blockId, blockType, String.valueOf(mStart), String.valueOf(5));
        }
    }

    @Override
    protected LoadResult parseFirstPage(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            // JSONArray inherits fastjson's static JSON.parseObject, so this parses the whole
            // response as an object.
            JSONObject root = JSONArray.parseObject(s);
            // A response with no "code", a code other than 200, or a null "value" returns null. A
            // code-200 response that lacks "value" or "blocks" returns an empty result.
            if (root.containsKey("code")) {
                BaseMoreListFragment.LoadResult<AbsBlockItem> result = new BaseMoreListFragment.LoadResult<>();
                result.dataList = new ArrayList<>();
                int status = root.getIntValue("code");
                root.containsKey("message");
                if (status != 200) {
                    // 请求状态出错
                    return null;
                } else if (root.containsKey("value")) {
                    JSONObject jvalue = root.getJSONObject("value");
                    if (jvalue == null)
                        return null;

                    if (jvalue.containsKey("current_millis"))
                        currentMillis = jvalue.getLongValue("current_millis");
                    if (jvalue.containsKey("blocks")) {
                        JSONArray jBlocks = jvalue.getJSONArray("blocks");
                        ArrayList<AbsBlockItem> items;
                        if (eventSourceParam != null) {
                            items = JsonParserUtils.parseBlockList(getActivity(), jBlocks, currentMillis, eventSourceParam);
                        } else {
                            items = JsonParserUtils.parseBlockList(getActivity(), jBlocks, currentMillis);
                        }
                        if (items != null) {
                            // Only the first InfoR1C1Block with the mid-image style sets the
                            // paging state; later ones leave it untouched.
                            boolean pagingStateSet = false;
                            for (AbsBlockItem item : items) {
                                // Blocks that are not InfoR1C1Block skip the paging logic, but a
                                // TitleItem records blockId and blockType; if there are several,
                                // the last one wins.
                                if (!(item instanceof InfoR1C1Block)) {
                                    if (item instanceof TitleItem) {
                                        blockId = ((TitleItem) item).blockId;
                                        blockType = ((TitleItem) item).type;
                                    }
                                    continue;
                                }
                                InfoR1C1StructItem struct = ((InfoR1C1Block) item).data;
                                struct.data.cur_page = mPageName;
                                if (!pagingStateSet && ((InfoR1C1Block) item).style == VHBuilder.BLOCK_INFO_MID_IMG) {
                                    showScore = struct.showScore;
                                    // date_size becomes the offset the next page starts from.
                                    mStart = struct.date_size;
                                    mUrl = struct.url;
                                    mbMore = struct.more;
                                    result.bMore = mbMore;
                                    pagingStateSet = true;
                                }

                            }
                            // Every parsed block goes into the list, titles and any trailing
                            // button block included; onResponse removes the button block later.
                            result.dataList.addAll(items);
                            // Counts JSON blocks rather than parsed items, plus one when no more
                            // pages follow; for example, 4 blocks with more false give 5.
                            result.loadCount = jBlocks.size();
                            if (!result.bMore) {
                                result.loadCount += 1;
                            }
                        }
                    }
                }
                return result;
            }
            return null;
        } catch (Exception e) {
            Timber.w(e);
        }
        return null;
    }

    @Override
    protected LoadResult parseNextPage(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        try {
            JSONObject root = JSONArray.parseObject(s);
            if (root.containsKey("code")) {
                LoadResult<InfoR1C1Block> result = new LoadResult<>();
                result.dataList = new ArrayList<>();
                int status = root.getIntValue("code");
                root.containsKey("message");

                if (status != 200) {
                    // 请求状态出错
                    return null;
                } else if (root.containsKey("value")) {
                    JSONObject jvalue = root.getJSONObject("value");
                    if (jvalue == null)
                        return null;

                    if (jvalue.containsKey("current_millis"))
                        currentMillis = jvalue.getLongValue("current_millis");
                    // When "more" is absent, mbMore keeps its value from the previous page.
                    if (jvalue.containsKey("more")) {
                        result.bMore = jvalue.getBooleanValue("more");
                        mbMore = result.bMore;
                    }

                    if (jvalue.containsKey("data")) {
                        JSONArray array = jvalue.getJSONArray("data");
                        // A null "data" array discards the whole page and returns null.
                        if (array == null)
                            return null;
                        List<InfoR1C1Block> items = new ArrayList<>(array.size());
                        // The offset advances by the JSON array size before the items are built,
                        // so with five entries it goes from 5 to 10.
                        mStart += array.size();
                        for (int i = 0, size = array.size(); i < size; i++) {
                            InfoR1C1Block newsItem = new InfoR1C1Block();
                            newsItem.setMidStyle();
                            newsItem.needExtraMarginTop = true;
                            InfoR1C1StructItem data = new InfoR1C1StructItem();
                            InfoR1C1Item info = JSONUtils.parseJSONObject(array.getJSONObject(i).toString(),
                                    new TypeReference<InfoR1C1Item>() {
                                    });
                            // The app fields are moved into the general fields. The news id is
                            // saved into newsId before id is overwritten with app_id, so these two
                            // lines must stay in this order.
                            info.url = info.app_url;
                            info.newsId = info.id;
                            info.id = info.app_id;
                            info.name = info.app_name;
                            info.cur_page = mPageName;
                            info.source_page = eventSourceParam.getSourcePage();
                            info.source_block_id = eventSourceParam.getSourceBlockId();
                            info.source_block_name = eventSourceParam.getSourceBlockName();
                            data.data = info;
                            data.showScore = showScore;
                            newsItem.data = data;
                            items.add(newsItem);
                        }
                        result.dataList.addAll(items);
                        // The count is the number of items built, plus one when no more pages
                        // follow, as on the first page.
                        result.loadCount = items.size();
                        if (!result.bMore) {
                            result.loadCount += 1;
                        }
                    }
                }
                return result;
            }
            return null;
        } catch (Exception e) {
            Timber.w(e);
        }
        return null;
    }

    @Override
    protected boolean onResponse(Object result) {
        // The loading flag is cleared before any early return, so a null result still ends the
        // load.
        mbLoading = false;
        if (result == null) {
            onLoadFinished(false);
            return false;
        }

        // The footer follows mbMore, which the parse methods have just set.
        if (mbMore) {
            showFooter();
        } else {
            hideFooter();
        }
        LoadResult<AbsBlockItem> loadResult = (LoadResult<AbsBlockItem>) result;
        List<AbsBlockItem> itemList = loadResult.dataList;

        // A missing adapter or an empty list reports a failed load and inserts nothing.
        if (mAdapter == null || itemList == null || itemList.size() < 1) {
            onLoadFinished(false);
            return false;
        }

        onLoadFinished(true);
        mLoadResult = loadResult;
        // The trailing InfoBtnBlock is removed before insertion, so it never shows as a list row.
        // A non-empty name shows the button, which opens the forum with the item's url and name
        // and logs a click. A page that does not end with such a block leaves the button as it
        // was.
        AbsBlockItem lastItem = itemList.get(itemList.size() - 1);
        if (lastItem instanceof InfoBtnBlock) {
            infoBtnItem = ((InfoBtnBlock) lastItem).data;
            itemList.remove(lastItem);
            if (!TextUtils.isEmpty(infoBtnItem.name)) {
                mRecommendBtn.setVisibility(View.VISIBLE);
                final Bundle recommendArgs = new Bundle();
                recommendArgs.putString("url", infoBtnItem.url);
                recommendArgs.putString("title_name", infoBtnItem.name);
                mRecommendBtn.setImageResource(R.drawable.mz_ic_player_recommend);
                mRecommendBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Navigation.toForum(getContext(), recommendArgs);
                        uploadClickEvent();
                    }
                });
            } else {
                mRecommendBtn.setVisibility(View.GONE);
            }

        }
        mAdapter.insertData(result == null ? null : itemList);
        return true;
    }


    /**
     * Sends a click event under mPageName built from the button item's fields; its type fills both
     * content_type and forward_page_type.
     */
    private void uploadClickEvent() {
        if (infoBtnItem == null) {
            return;
        }
        HashMap<String, String> wdmInfo = new HashMap<>();
        wdmInfo.put("content_type", infoBtnItem.type);
        wdmInfo.put("content_name", infoBtnItem.name);
        wdmInfo.put("pos_hor", String.valueOf(infoBtnItem.pos_hor));
        wdmInfo.put("pos_ver", String.valueOf(infoBtnItem.pos_ver));
        wdmInfo.put("block_id", String.valueOf(infoBtnItem.block_id));
        wdmInfo.put("block_name", infoBtnItem.block_name);
        wdmInfo.put("rank_id", String.valueOf(infoBtnItem.rank_id));
        wdmInfo.put("forward_page_type", infoBtnItem.type);
        StatisticsManager.instance().onEventOnlyForUXIP("click", mPageName, wdmInfo);
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        return new GameStructItemListAdapter(getActivity(), this, viewController, mRecyclerView, fromApp);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // mRecommendBtn is looked up here, and onResponse relies on it when a button block
        // arrives.
        mRecommendBtn = (ImageView) view.findViewById(R.id.float_view);
    }

    @Override
    protected void setupActionBar() {
        // The title comes from the "title_name" argument read in onCreate.
        getActionBar().setTitle(mTitleName);
    }
}
