package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.adapter.BaseHistoryVersionAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.structitem.HistoryVersions;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.flyme.gamecenter.net.Api;

import flyme.support.v7.app.ActionBar;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * The earlier versions of a game (given as "details_info"), its latest one on top; each can be
 * installed from its row.
 */
public class BaseHistoryVersionFragment extends BaseMoreListFragment<HistoryVersions.VersionItem> {

    protected AppStructDetailsItem mLatestVersion;
    protected ViewController mViewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "Page_history_version";
        if (getArguments() != null) {
            mLatestVersion = (AppStructDetailsItem) getArguments().getSerializable("details_info");
        }
        ViewControllerPageInfo pageInfo = new ViewControllerPageInfo();
        pageInfo.setHistoryVersionPage(true);
        mViewController = new ViewController(getActivity(), pageInfo);
        mViewController.setStatisticWdmPageName(mPageName);
        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(mStateCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(mStateCallback);
    }

    /** The rows' buttons follow their tasks (fetch, download, uninstall of the newer version, install). */
    private final State.StateCallbackAdapter mStateCallback = new State.StateCallbackAdapter() {
        @Override
        public void onFetchStateChange(DownloadWrapper wrapper) {
            refreshRows();
        }

        @Override
        public void onDownloadStateChanged(DownloadWrapper wrapper) {
            refreshRows();
        }

        @Override
        public void onInstallStateChange(DownloadWrapper wrapper) {
            refreshRows();
        }
    };

    private void refreshRows() {
        if (getActivity() != null && mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getActionBar();
        if (actionBar != null && mLatestVersion != null && !TextUtils.isEmpty(mLatestVersion.name)) {
            actionBar.setTitle(mLatestVersion.name);
        }
    }

    @Override
    protected Observable<String> getObservable() {
        if (mLatestVersion == null) {
            return null;
        }
        return Api.gameService().request2HistoryVersion(String.valueOf(mLatestVersion.id));
    }

    @Override
    protected LoadResult<HistoryVersions.VersionItem> parseFirstPage(String response) {
        JSONObject root;
        try {
            root = JSON.parseObject(response);
        } catch (Exception e) {
            return null;
        }
        if (root == null || root.getIntValue("code") != 200) {
            return null;
        }
        Object value = root.get("value");
        JSONArray items = null;
        boolean more = false;
        if (value instanceof JSONArray) {
            items = (JSONArray) value;
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            items = object.getJSONArray(object.containsKey("data") ? "data" : "list");
            more = object.getBooleanValue("more");
        }
        LoadResult<HistoryVersions.VersionItem> result = new LoadResult<>();
        result.dataList = new ArrayList<>();
        if (items != null) {
            result.dataList.addAll(items.toJavaList(HistoryVersions.VersionItem.class));
        }
        result.bMore = more;
        return result;
    }

    @Override
    public BaseRecyclerViewAdapter createRecyclerAdapter() {
        return new BaseHistoryVersionAdapter(getActivity(), mLatestVersion, mViewController);
    }
}
