/*
 * Shows a collapsing pager for the article type given by the forward type argument. Its first page
 * uses app id 0 and the tab entry's own name, and each later page covers one hot game.
 * onRequestData fetches the tab list off the main thread, and parseInitJson turns the first tab
 * entry into page titles. applyDataHolder stores that result and sets the titles.
 * BaseArticleAdapter then creates one HotGameMultiFragment per title, passing it the matching app
 * id and the forward type.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.GamesTabInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.base.fragment.BasePagerCollapseFragment;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HotGameTabFragment extends BasePagerCollapseFragment {
    private String mType = "";
    /**
     * Set only by applyDataHolder, and null until a valid response arrives. The pager adapter
     * reads it to count and build pages.
     */
    private DataHolder mDataHolder = null;

    @Override
    protected boolean onResponse(Object data) {
        return applyDataHolder((DataHolder) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mType = getArguments().getString("forward_type", "");

        // Any other forward type leaves mPageName unchanged.
        if ("strategy".equals(mType)){
            mPageName = "Page_strategy";
        } else if ("review".equals(mType)) {
            mPageName = "Page_review";
        }else if ("news".equals(mType)){
            mPageName = "Page_news";
        }else if ("video".equals(mType)){
            mPageName = "Page_video";
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // A missing or empty title keeps the base title.
        String titleName = getArguments().getString("title_name");
        if (!TextUtils.isEmpty(titleName)) {
            getActionBar().setTitle(titleName);
        }
    }

    @Override
    public PagerAdapter createPagerAdapter() {
        return new BaseArticleAdapter(getChildFragmentManager());
    }


    @Override
    protected boolean loadData() {
        if (super.loadData()) {
            hideEmptyView();
            showProgress();
            return true;
        }
        return false;
    }

    @Override
    protected void retryLoad() {
        // Retrying restarts the same load, which hides the empty view and shows progress again.
        loadData();
    }

    @Override
    protected void onRequestData() {

        // The tab request takes no parameters. Parsing happens on the io scheduler, and the result
        // or error goes to response or errorResponse on the main thread.
        Disposable disposable = Api.gameService().request2GameTab()
                .subscribeOn(Schedulers.io())
                .map(new Function<String, DataHolder>() {
                    @Override
                    public DataHolder apply(String s) throws Exception {
                        return onParseResponse(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataHolder>() {
                    @Override
                    public void accept(DataHolder dataHolder) {
                        response(dataHolder);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        errorResponse(throwable);
                    }
                });
        addDisposable(disposable);
    }

    public DataHolder onParseResponse(String jsonStr) {
        // An empty body yields null, which applyDataHolder turns into the server error view.
        if (!TextUtils.isEmpty(jsonStr)) {
            return parseInitJson(jsonStr);
        }
        return null;
    }

    @Override
    public DataHolder onParseFirstData(String jsonStr) {
        return parseInitJson(jsonStr);
    }

    private DataHolder parseInitJson(String jsonStr) {
        DataHolder dataHolder = null;
        ResultModel<List<GamesTabInfo>> resultModel = JSONUtils.parseResultModel(jsonStr, new TypeReference<ResultModel<List<GamesTabInfo>>>() {});

        // Only the first entry of the returned list is used, and an empty list gives null.
        if (resultModel != null && resultModel.getValue() != null && resultModel.getValue().size() > 0) {
            GamesTabInfo gamesTabInfo = resultModel.getValue().get(0);
            dataHolder = new DataHolder();
            dataHolder.gamesTabInfo = gamesTabInfo;
            // Titles begin with the entry's own name and continue with each hot game's app name.
            // For example, a name "All" with hot games A and B gives All, A, B, and so three
            // pages.
            List<String> tabList = new ArrayList<>();
            tabList.add(gamesTabInfo.name);
            if (gamesTabInfo.hotGames != null) {
                for (GamesTabInfo.HotGame hotGame : gamesTabInfo.hotGames) {
                    tabList.add(hotGame.appName);
                }
            }
            dataHolder.titleList = tabList;
        }
        return dataHolder;
    }

    protected boolean applyDataHolder(DataHolder dataHolder) {
        // A missing hot game list counts as failure even though titles could be built, because the
        // adapter needs it to map pages to app ids.
        if (dataHolder == null || dataHolder.gamesTabInfo == null || dataHolder.gamesTabInfo.hotGames == null || dataHolder.titleList == null) {
            showEmptyView(getString(R.string.server_error), null, null);
            return false;
        } else {
            mDataHolder = dataHolder;
        }
        // set tabtitles
        setTabTitles(dataHolder.titleList);
        hideProgress();
        return true;
    }

    protected void setTabTitles(List<String> titles) {
        if (titles == null) {
            // The cast selects the String[] overload for a null argument.
            setPageTitles((String[]) null);
        } else {
            setPageTitles(titles.toArray(new String[titles.size()]));
        }
    }

    @Override
    protected void onErrorResponse(Throwable t) {
        // Shows the empty text with a click handler that retries through loadData.
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
    }


    public class BaseArticleAdapter extends FragmentPagerAdapter {

        public BaseArticleAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new HotGameMultiFragment();
            Bundle bundle = new Bundle();
            if (mDataHolder != null && mDataHolder.gamesTabInfo != null && mDataHolder.gamesTabInfo.hotGames != null) {
                // Page 0 gets app id 0, and page i gets the app id of hot game i - 1, so pages and
                // hot games are offset by one. An index with no matching hot game stores no
                // app_id.
                if (i == 0) {
                    bundle.putInt("app_id", 0);
                } else if (i > 0) {
                    if (mDataHolder.gamesTabInfo.hotGames.size() > i - 1) {
                        int id = mDataHolder.gamesTabInfo.hotGames.get(i - 1).appid;
                        bundle.putInt("app_id", id);
                    }
                }
                // Without data, the child gets only its position and no forward type, so its
                // onCreate builds no endpoint.
                bundle.putString("forward_type", mType);
            }
            bundle.putInt("position",i);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count follows the title list and is zero until data is applied.
            return mDataHolder != null && mDataHolder.titleList != null ? mDataHolder.titleList.size() : 0;
        }

    }

    /**
     * Pairs the chosen tab entry with its derived titles between parsing and display.
     */
    public class DataHolder {
        public GamesTabInfo gamesTabInfo;
        public List<String> titleList;
    }
}
