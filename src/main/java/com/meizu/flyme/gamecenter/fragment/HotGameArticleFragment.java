/*
 * Shows one tag's list of game articles as a page inside a tabbed host. The arguments bundle
 * supplies the endpoint path, the tag and, optionally, a cached first response. getObservable
 * builds the request. First and later pages both pass through parseJson, which turns each item's
 * thumbnail string into an image array and wraps the list in a LoadResult. List scrolling is
 * forwarded to an optional ScrollDistanceListener, which the host sets before the view is created
 * so it can move its tag bar.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.fragment.BaseHtmlFragment;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.GameArticleModel;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.GameArticleStructItem;
import com.meizu.cloud.app.utils.param.BasicDeviceParamProvider;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.adapter.HotGameArticleAdapter;
import com.meizu.flyme.gamecenter.net.Api;

import flyme.support.v7.widget.RecyclerView;

import io.reactivex.Observable;

public class HotGameArticleFragment extends BaseMoreListFragment<GameArticleStructItem> {

    /**
     * Receives the list view and the scroll delta: once with 0, 0 when the view is created, then
     * on every scroll.
     */
    interface ScrollDistanceListener{
        void doWithScrollDistance(RecyclerView recyclerView, int dx, int dy);
    }

    ScrollDistanceListener scrollDistanceListener;

    public void setScrollDistanceListener(ScrollDistanceListener scrollDistanceListener){
        this.scrollDistanceListener = scrollDistanceListener;
    }

    /**
     * Public so the host's listener can read and write it. It is 0 until that listener has padded
     * the list for the tag bar, then 1.
     */
    public  int mPaddingFlag = 0;
    private String mTag;
    private String mRequestTag;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        if (getArguments() != null) {
            // The cached first-page response, which the host passes only to its first tab.
            mFirstJson = getArguments().getString("json_string");
            mRequestTag = getArguments().getString("tag");
            // Both fields hold the same "tag" argument, and mTag is the value sent with the
            // request.
            mTag = mRequestTag;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fires once with no movement so the listener can apply the initial top padding before the
        // user scrolls.
        if (scrollDistanceListener != null){
            scrollDistanceListener.doWithScrollDistance(getRecyclerView(),0,0);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
    }


    @Override
    protected String getRequestUrl() {
        String requestUrl = "";
        if (getArguments() != null) {
            requestUrl = getArguments().getString("url", "");
        }

        // A path without the API host prefix gets it prepended, and a full URL that already
        // carries it passes through unchanged. A missing argument yields the bare host.
        if (!requestUrl.startsWith("http://api.gamehub.example")) {
            requestUrl = "http://api.gamehub.example" + requestUrl;
        }
        return requestUrl;
    }

    @Override
    protected Observable<String> getObservable() {
        // Always asks for page 0 with 50 items, and sends the device UUID and this tab's tag as
        // query values.
        String requestUrl = getArguments().getString("url", "");
        String page = String.valueOf(0);
        String pageSize = String.valueOf(50);
        // cuid 统一获取
        String cuid = BasicDeviceParamProvider.getInstance(getActivity()).getUUID();
        return Api.gameService().request2GameArticle(requestUrl,
                page, pageSize, cuid,mTag);
    }

    @Override
    protected LoadResult<GameArticleStructItem> parseFirstPage(String json) {
        return parseJson(json);
    }

    @Override
    protected LoadResult<GameArticleStructItem> parseNextPage(String json) {
        return parseJson(json);
    }

    private LoadResult<GameArticleStructItem> parseJson(String json) {
        ResultModel<GameArticleModel> result = JSONUtils.parseResultModel(json, new TypeReference<ResultModel<GameArticleModel>>() {
        });

        // Anything other than a parsed result with code 200, a value and a list gives null.
        if (result != null && result.getCode() == 200 &&result.getValue() != null){
            GameArticleModel model = result.getValue();
            if (model.list != null){
                for (GameArticleStructItem item : model.list){
                    // thumb_image_list is a single string holding image addresses that each end in
                    // /thumblist.
                    if (item.thumb_image_list != null &&item.thumb_image_list.contains("http") && item.thumb_image_list.contains("/thumblist")){

                        // Removing every backslash turns escaped slashes such as \/ into /, so the
                        // split below can find /thumblist.
                        item.thumb_image_list = item.thumb_image_list.replace("\\","");

                        // Example: "httpA/thumblist,httpB/thumblist,httpC/thumblist" splits into
                        // "httpA", ",httpB" and ",httpC", because split drops the trailing empty
                        // piece. Cutting each piece at its first "http" then gives the three
                        // images "httpA", "httpB" and "httpC".
                        String[] pieces = item.thumb_image_list.split("/thumblist");
                        // All three images are kept only when the first three pieces each contain
                        // "http". Otherwise only the first piece, if it contains "http", becomes a
                        // single image.
                        if (pieces.length >= 3 && pieces[0].contains("http") && pieces[1].contains("http") && pieces[2].contains("http")){
                            item.thumb_image = new String[]{pieces[0].substring(pieces[0].indexOf("http")),pieces[1].substring(pieces[1].indexOf("http")),pieces[2].substring(pieces[2].indexOf("http"))};
                        }else if (pieces[0].contains("http")) {
                            item.thumb_image = new String[]{pieces[0].substring(pieces[0].indexOf("http"))};
                        }
                    }
                }
                LoadResult<GameArticleStructItem> loadResult = new LoadResult<>();
                loadResult.dataList = model.list;
                loadResult.bMore = model.more;
                // nextUrl reuses the same endpoint, so later pages are requested from the same
                // address.
                loadResult.nextUrl = getRequestUrl();
                return loadResult;
            }
        }
        return null;
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        final HotGameArticleAdapter adapter = new HotGameArticleAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GameArticleStructItem item = adapter.getDataItemByViewPosition(position);
                if (item != null) {
                    BaseHtmlFragment fragment = new BaseHtmlFragment();
                    Bundle bundle = new Bundle();
                    // The cuid is joined with '&', so item.url is expected to already hold a query
                    // string. The item title becomes the web page's title.
                    bundle.putString("url", String.format("%s&cuid=%s", item.url, BasicDeviceParamProvider.getInstance(getActivity()).getUUID()));
                    bundle.putString("title_name", item.title);
                    fragment.setArguments(bundle);
                    BaseFragment.startFragment(getActivity(), fragment);
                }
            }
        });
        return adapter;
    }

    @Override
    public void onScrollDistance(RecyclerView recyclerView, int dx, int dy) {
        super.onScrollDistance(recyclerView, dx, dy);
        // Forwards every scroll after the base class has handled it.
        if (scrollDistanceListener != null){
            scrollDistanceListener.doWithScrollDistance(recyclerView,dx,dy);
        }
    }


}
