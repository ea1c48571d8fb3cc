/*
 * Shows a short list of apps for an empty search result. If the arguments carry an "app" list, it
 * is tagged and used directly. Otherwise the fragment fetches the "url" argument, takes the first
 * block whose type matches the rank page type, picks up to three apps from it, tags them with page
 * names and swaps them into the list. Any failure shows the empty view with a retry that calls
 * loadData. While its view exists, the fragment is the back-press listener of a
 * BaseCommonActivity, and page start and stop are reported to StatisticsManager under pageName.
 */
package com.meizu.cloud.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.adapter.BaseAppListAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.BlockResultModel;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.base.app.BaseCommonActivity;
import com.meizu.cloud.base.fragment.BaseAppStructItemListFragment;
import com.meizu.cloud.base.fragment.BaseMoreListFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.config.ConfigurationManager;
import com.meizu.flyme.gamecenter.net.Api;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BaseSearchEmptyFragment extends BaseAppStructItemListFragment implements BaseCommonActivity.BackPressedListener {
    protected String pageName;
    /**
     * Apps shown in the list, either taken from the "app" argument or rebuilt by
     * parseAndNotifyAdapter from the fetched rank block.
     */
    protected List<AppUpdateStructItem> items;
    private String mPageTitle;
    protected ViewController viewController;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        // getArguments() is dereferenced here without a check, so the fragment must be created
        // with an arguments bundle.
        items = getArguments().getParcelableArrayList("app");
        mPageTitle = getArguments().getString("title_name");
        mSourcePage = getArguments().getString("source_page_2");
        pageName = getArguments().getString("source_page");
        if (!TextUtils.isEmpty(pageName)) {
            viewController.setStatisticWdmPageName(pageName);
        }

        // A non-empty preset list skips the network entirely; a null or empty one triggers
        // onRequestData, which then needs the "url" argument.
        if (items != null && !items.isEmpty())
            setItemParam(items);
        else
            onRequestData();
    }


    /**
     * Tags each item in place: cur_page and install_page both get pageName, and source_page gets
     * mSourcePage. A null list is ignored.
     */
    private void setItemParam(List<AppUpdateStructItem> items) {
        if (items != null)
            for (AppUpdateStructItem item : items) {
                item.cur_page = pageName;
                item.source_page = mSourcePage;
                item.install_page = pageName;
            }
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers so the activity routes back presses to onBackPressed; onDestroyView clears it
        // again so the activity stops calling this fragment once its view is gone.
        if (getActivity() != null && getActivity() instanceof BaseCommonActivity)
            ((BaseCommonActivity) getActivity()).setBackPressedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && getActivity() instanceof BaseCommonActivity)
            ((BaseCommonActivity) getActivity()).setBackPressedListener(null);
    }

    @Override
    protected String getPageTitle() {
        // No title comes from here; setupActionBar sets the title from mPageTitle instead.
        return null;
    }

    @Override
    protected void onRequestData() {
        // The request runs on the io scheduler and its result is delivered on the main thread. The
        // subscription is kept through addDisposable, and any error goes to showLoadFailed.
        addDisposable(Api.gameService()
                .request2SearchEmpty(getArguments().getString("url"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String string) throws Exception {
                        onParseResponse(string);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showLoadFailed();
                    }
                }));
    }

    @Override
    public LoadResult onParseResponse(String string) {
        // Every path returns null. Only the first rank-type block counts: with blocks [banner,
        // rank, rank], the second entry is parsed and the loop stops there.
        if (!TextUtils.isEmpty(string)) {
            ResultModel<Object> resultModel = JSONUtils.parseResultModel(string, new TypeReference<ResultModel<Object>>() {
            });
            // Only code 200 with a value is handled, and the value is cast as a JSON object.
            // Anything else shows the empty view with a retry.
            if (resultModel.getCode() == 200 && resultModel.getValue() != null) {
                JSONObject jsonObject = (JSONObject) resultModel.getValue();
                // A missing or non-array "blocks" value falls through to the failure path below.
                if (jsonObject.get("blocks") instanceof JSONArray) {
                    JSONArray blocks = jsonObject.getJSONArray("blocks");
                    for (int i = 0; i < blocks.size(); i++) {
                        JSONObject object = (JSONObject) blocks.get(i);
                        if (PageInfo.PageType.RANK.getType().equals(object.getString("type"))) {
                            parseAndNotifyAdapter(object.toJSONString());
                            return null;
                        }
                    }
                }
            }
        }
        // Reached for an empty body, a non-200 code, a null value, or when no rank block is found.
        ui().runOnUi(new Runnable() {
            @Override
            public void run() {
                showLoadFailed();
            }
        });
        return null;
    }

    private void showLoadFailed() {
        // The response can arrive after the fragment has been detached, so UI work is skipped
        // then.
        if (!isAdded()) {
            return;
        }
        // Clears the list and resets the loading flag before the retry listener is offered.
        swapData(null);
        mbLoading = false;
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void parseAndNotifyAdapter(final String value) {
        BlockResultModel<AppUpdateStructItem> blocks = JSONUtils.parseJSONObject(value, new TypeReference<BlockResultModel<AppUpdateStructItem>>() {
        });
        // With no apps in the rank block the empty view with a retry is shown instead.
        if (blocks.getData() == null || blocks.getData().isEmpty()) {
            showLoadFailed();
            return;
        }

        // Take up to three apps from the rank block, picked at random when there are enough
        items = new ArrayList<>();
        // Each pass draws an index within the current size and removes the pick. With 5 apps the
        // bounds are 5, 4 and 3, so three different entries are chosen.
        if (blocks.getData().size() >= 3) {
            for (int i = 0; i < 3; i++) {
                int randIndex = new Random().nextInt(blocks.getData().size());
                AppUpdateStructItem tempApp = blocks.getData().get(randIndex);
                items.add(tempApp);
                blocks.getData().remove(tempApp);
            }
        } else if (blocks.getData().size() == 2) {
            items.add(blocks.getData().get(0));
            items.add(blocks.getData().get(1));
        } else if (blocks.getData().size() == 1) {
            items.add(blocks.getData().get(0));
        }
        setItemParam(items);

        // Runs after setItemParam, so the tagged list is what reaches swapData.
        ui().runOnUi(new Runnable() {
            @Override
            public void run() {
                hideEmptyView();
                // When the common flag is off, the list is emptied before swapData, so the adapter
                // receives no apps even though the empty view was hidden.
                if (!ConfigurationManager.INSTANCE.getConfiguration().getCommon_flag())
                    items.clear();
                swapData(items);
                hideProgress();
            }
        });
    }


    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // getActionBar can return null, in which case nothing is configured.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        // The title is turned on only when a non-empty "title_name" argument was given; otherwise
        // it stays hidden.
        if (!TextUtils.isEmpty(mPageTitle)) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(mPageTitle);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the search entry so it does not appear on this page.
        MenuItem item = menu.findItem(R.id.search_menu);
        if (item != null) {
            item.setVisible(false);
        }
    }

    /**
     * Loading here goes through onRequestData and onParseResponse, so this hook and the following
     * overrides return null, false or do nothing.
     */
    @Override
    protected BaseMoreListFragment.LoadResult parseLoadResult(String s) {
        return null;
    }

    @Override
    protected BaseMoreListFragment.LoadResult parseMoreResult(String s) {
        return null;
    }

    @Override
    public BaseAppListAdapter createAppListAdapter() {
        return null;
    }

    @Override
    protected boolean onResponse(Object responseObj) {
        return false;
    }

    @Override
    protected void resumeLoad() {
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Reported under pageName, which is null when no "source_page" argument was supplied.
        StatisticsManager.instance().onUxipPageStart(pageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(pageName,null);
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the whole activity, and returning true marks the press as handled.
        getActivity().finish();
        return true;
    }
}
