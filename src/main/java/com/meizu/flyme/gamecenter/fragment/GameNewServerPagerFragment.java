/*
 * Shows game-server openings as swipeable day tabs. On the main page, onRequestData fetches the
 * server-day blocks. onResponse then splits their day offsets with addServerDays, and
 * preparePagerData turns each offset into a tab title. GameNewServerPagerAdapter creates one
 * GameNewServerRankFragment per tab and passes it that offset. The raw response JSON is kept in
 * mResponseJson, so the "previous" menu item can open a second instance flagged by
 * PREV_NEW_SERVER_RANK. That instance reparses the same JSON and keeps only past offsets. When no
 * day qualifies, the page hands off to GameSearchEmptyFragment with recommended apps and finishes
 * its activity.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.TypeReference;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.DataHolder;
import com.meizu.cloud.app.request.model.PageInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.NewServerDetailItem;
import com.meizu.cloud.app.request.structitem.NewServerPageResultModel;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.utils.FragmentArgs;
import com.meizu.cloud.base.app.ActivityTasksUtil;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BasePagerCollapseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.net.Api;

import flyme.support.v7.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class GameNewServerPagerFragment extends BasePagerCollapseFragment {

    /**
     * Argument key that marks the previous-servers instance; isPrevServerPage reads it once and
     * caches it.
     */
    public static final String PREV_NEW_SERVER_RANK = "prev_new_server_rank";
    /**
     * Day offsets (as Integer) in tab order; filled by addServerDays and read back by
     * getServerDayOffById.
     */
    private List mServerDays = new ArrayList();
    private DataHolder<PageInfo> mDataHolder;
    /**
     * Server time in milliseconds that dated tab titles are computed from. It starts from the
     * arguments (0 if absent) and is replaced by each response's current_millis.
     */
    private long mCurTime;
    private MenuItem mPrevMenu;
    /**
     * Set only on the main page, when any negative offset is seen, so the previous menu item can
     * be shown.
     */
    private boolean mHasPrev;
    /**
     * Boxed so that null means the argument has not been read yet.
     */
    private Boolean mIsPrev;
    private String mTitle;
    /**
     * Raw JSON of the last parsed response, handed to the previous-servers page so it needs no
     * second request.
     */
    private String mResponseJson;

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstance) {
        return inflater.inflate(R.layout.base_pager_view_category, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPageName = "Page_new_server";
        super.onCreate(savedInstanceState);
        mSourcePage = getArguments().getString("source_page", "");
        if (getArguments() != null) {
            fromApp = getArguments().getString("from_app");
            mResponseJson = getArguments().getString("json_string");
            mCurTime = getArguments().getLong(FragmentArgs.CURRENT_SERVER_TIME);
        }
        // The hub report is sent only when this page was opened from that channel page.
        if (mSourcePage.equals("Page_channel_new_online_game")) {
            ActivityTasksUtil.hubReport(this, ActivityTasksUtil.Constants.ONLINE_SERVICE);
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        final ActionBar actionBar = getActionBar();
        // mTitle is also reused in each tab's "pager_name" argument.
        if (isPrevServerPage()) {
            mTitle = getString(R.string.new_server_previous_go);
            actionBar.setTitle(mTitle);
        } else {
            mTitle = getString(R.string.new_server);
            actionBar.setTitle(mTitle);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.previous_menu) {
            Bundle args = new Bundle();
            // The new instance gets the current JSON and server time, so its loadData parses that
            // JSON instead of fetching.
            args.putBoolean(PREV_NEW_SERVER_RANK, true);
            args.putLong(FragmentArgs.CURRENT_SERVER_TIME, mCurTime);
            args.putString("json_string", mResponseJson);
            args.putString("source_page", "Page_new_server");
            args.putString("from_app", fromApp);
            GameNewServerPagerFragment prevServerPagerFragment = new GameNewServerPagerFragment();
            prevServerPagerFragment.setArguments(args);
            BaseFragment.startFragment(getActivity(), prevServerPagerFragment);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing first leaves the previous-servers page with no items and keeps repeated
        // prepares from inflating the menu twice.
        menu.clear();
        if (isPrevServerPage()) {
            return;
        }
        getActivity().getMenuInflater().inflate(R.menu.newserver_menu, menu);
        mPrevMenu = menu.findItem(R.id.previous_menu);
        // mHasPrev is still false if data has not arrived yet; showContentView makes the item
        // visible later.
        if (mPrevMenu != null && mHasPrev) {
            mPrevMenu.setVisible(true);
        }
    }

    @Override
    protected boolean loadData() {
        // The previous-servers page reuses the response passed in by the opening page
        if (isPrevServerPage()) {
            // The stored JSON is parsed and handed to onResponse on the calling thread, bypassing
            // the network request.
            onResponse(onParseResponse(mResponseJson));
            return true;
        }
        return super.loadData();
    }

    @Override
    protected void onRequestData() {
        // Requests the first 50 entries. Parsing runs on the io scheduler, and the result or error
        // is delivered on the main thread through response or errorResponse.
        addDisposable(Api.gameService().request2NewServerPager("0", "50")
                .subscribeOn(Schedulers.io())
                .map(new Function<String, ResultModel<NewServerPageResultModel>>() {
                    @Override
                    public ResultModel<NewServerPageResultModel> apply(String s) {
                        return onParseResponse(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResultModel<NewServerPageResultModel>>() {
                               @Override
                               public void accept(ResultModel<NewServerPageResultModel> result) {
                                   response(result);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                errorResponse(throwable);
                            }
                        }));
    }

    private void showEmptyView() {
        // Retry re-runs loadData; on the previous-servers page that only reparses the stored JSON.
        showEmptyView(getString(R.string.server_error), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected boolean onResponse(Object result) {
        // Each missing level ends with the retry empty view and false: result, value, blocks, or
        // an empty block list.
        if (result == null) {
            showEmptyView();
            return false;
        }
        ResultModel<NewServerPageResultModel> resultWrapper = (ResultModel<NewServerPageResultModel>) result;
        NewServerPageResultModel pageResult = resultWrapper.getValue();
        if (pageResult == null) {
            showEmptyView();
            return false;
        }
        List<NewServerDetailItem> detailList = pageResult.blocks;
        if (detailList == null || detailList.size() == 0) {
            showEmptyView();
            return false;
        }
        // Day offsets and the fallback recommended apps are taken only from the first block.
        mCurTime = pageResult.current_millis;
        addServerDays(detailList.get(0).data_offset);
        mDataHolder = preparePagerData();
        if (mServerDays.size() > 0) {
            return showContentView();
        } else {
            // No server days: show the recommended apps instead and close this page
            GameSearchEmptyFragment fragment = new GameSearchEmptyFragment();
            // Tags each recommended app with the block's id and rank_id before the list is passed
            // on.
            prepareEmptyData(detailList.get(0), detailList.get(0).data);
            Bundle args = new Bundle();
            args.putParcelableArrayList("app", detailList.get(0).data);
            args.putString("title_name", getString(R.string.recommend));
            args.putInt("forward_type", GameSearchEmptyFragment.TYPE_FROM_NEW_SERVER);
            args.putString("source_page", StatisticsUtil.getDefaultPageName("Page_new_server"));
            args.putString("source_page_2", mSourcePage);
            fragment.setArguments(args);
            BaseFragment.startFragment(getActivity(), fragment);
            // The replacement fragment is started first, then the activity hosting this page is
            // closed.
            getActivity().finish();
            return true;
        }
    }

    // Negative offsets are past days; they belong to the previous-servers page, in reverse order
    void addServerDays(int[] dayOffs) {
        // Example with offsets {-2,-1,0,1}: the main page stores {0,1} in received order and sets
        // mHasPrev. The previous page collects {-2,-1} and stores them reversed as {-1,-2}, most
        // recent day first. Non-negative offsets are ignored there, and null input changes
        // nothing.
        if (dayOffs == null)
            return;
        List tempList = new ArrayList();
        for (int dayOff : dayOffs) {
            if (isPrevServerPage() && dayOff < 0) {
                tempList.add(dayOff);
            } else if (!isPrevServerPage()) {
                if (dayOff >= 0) {
                    mServerDays.add(dayOff);
                } else {
                    tempList.add(dayOff);
                    mHasPrev = true;
                }
            }
        }
        if (isPrevServerPage()) {
            for (int i = tempList.size() - 1; i >= 0; i--) {
                mServerDays.add(tempList.get(i));
            }
        }
    }

    /**
     * Builds one title and one empty PageInfo per stored offset, in tab order. The adapter reads
     * dataList for "url" and titleList for tab names.
     */
    public DataHolder preparePagerData() {
        DataHolder dataHolder = new DataHolder();
        List<String> titleList = new ArrayList<String>();
        List<PageInfo> urlList = new ArrayList<PageInfo>();

        int size = mServerDays.size();
        for (int i = 0; i < size; i++) {
            int serverDay = getServerDayOffById(i);
            String title = null;
            // Offsets 0 and 1 get the today and tomorrow strings. Any other offset, negative ones
            // included, is shown as month and day of mCurTime shifted by whole days. For example,
            // -1 gives the day before the server time and 3 gives three days after it. The 1000L
            // keeps the millisecond product in long arithmetic.
            switch (serverDay) {
                case 0:
                    title = getString(R.string.today);
                    break;
                case 1:
                    title = getString(R.string.tomorrow);
                    break;
                default:
                    title = (String) DateFormat.format("M月dd日", mCurTime + serverDay * 1000L * 60 * 60 * 24);
                    break;
            }
            titleList.add(title);
            PageInfo pageInfo = new PageInfo();
            urlList.add(pageInfo);
        }

        if (titleList.size() != urlList.size()) {
            return null;
        }

        dataHolder.dataList = urlList;
        dataHolder.titleList = titleList;
        return dataHolder;
    }

    /**
     * Copies the block's id and rank_id onto each app; a null list is left alone.
     */
    public void prepareEmptyData(NewServerDetailItem detailItem, ArrayList<RecommendAppStructItem> recommendApps) {
        if (recommendApps != null)
            for (RecommendAppStructItem recommendApp : recommendApps) {
                recommendApp.block_id = detailItem.id;
                recommendApp.rank_id = detailItem.rank_id;
            }

    }

    @Override
    protected void onErrorResponse(Throwable throwable) {
        // Same retry pattern as showEmptyView, but with the base class's empty text.
        showEmptyView(getEmptyTextString(), null, new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected void setPageTitles(String[] titles) {
        super.setPageTitles(titles);
        if (getActionBar() != null)
            getActionBar().setScrollTabAllowCollapse(true);
    }

    @Override
    protected void createPopView() {
        super.createPopView();
        if (getActionBar() != null) {
            // Label shown when the scroll tabs are expanded.
            getActionBar().setScrollTabsExpendTitle(getString(R.string.new_server_date));
        }
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new GameNewServerPagerAdapter(getChildFragmentManager());
    }

    private boolean showContentView() {
        // Repeated here because the response can arrive after onPrepareOptionsMenu ran while
        // mHasPrev was still false.
        if (mPrevMenu != null && mHasPrev) {
            mPrevMenu.setVisible(true);
        }
        setupActionBar();
        if (mDataHolder != null) {
            setPageTitles(mDataHolder.titleList);
            // Marks the initial load as finished, nothing loading and no further pages.
            mbInitLoad = true;
            mbLoading = false;
            mbMore = false;
            return true;
        } else {
            return false;
        }
    }

    protected void setPageTitles(List<String> titles) {
        // A null list is passed on as a null array.
        setPageTitles(titles == null ? null : titles.toArray(new String[titles.size()]));
    }

    private int getServerDayOffById(int id) {
        // Unboxes the stored Integer; id must be below mServerDays.size().
        return (int) mServerDays.get(id);
    }

    public ResultModel<NewServerPageResultModel> onParseResponse(String result) {
        // Records the raw string before parsing, so even an unparseable response is what the
        // previous page would receive.
        mResponseJson = result;
        return JSONUtils.parseResultModel(result, new TypeReference<ResultModel<NewServerPageResultModel>>() {
        });
    }

    private boolean isPrevServerPage() {
        if (mIsPrev == null) {
            // Defaults to false when the key is absent; the arguments bundle must exist here.
            mIsPrev = getArguments().getBoolean(PREV_NEW_SERVER_RANK);
        }
        return mIsPrev;
    }

    @Override
    protected void onRealPageStart() {
        super.onRealPageStart();
        // Reports the page start under mPageName, which onCreate sets before the base class runs.
        StatisticsManager.instance().onUxipPageStart(mPageName);
    }

    @Override
    protected void onRealPageStop() {
        super.onRealPageStop();
        StatisticsManager.instance().onUxipPageStop(mPageName, null);
    }

    public String getHostByClient() {
        return "http://api.gamecenter.example";
    }

    public class GameNewServerPagerAdapter extends FragmentPagerAdapter {
        public GameNewServerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // If no data holder exists yet, the tab fragment gets an empty argument bundle.
            final Fragment fragment = new GameNewServerRankFragment();
            final Bundle args = new Bundle();
            if (mDataHolder != null && mDataHolder.titleList != null && mDataHolder.dataList != null) {
                args.putString("url", getHostByClient() + mDataHolder.dataList.get(position).url);
                // The tab's day offset, which GameNewServerRankFragment sends as its request
                // parameter.
                args.putInt("position", getServerDayOffById(position));
                args.putString("pager_name", mPageName + "-" + mDataHolder.titleList.get(position));
                args.putString("pager_name", "Page_" + mTitle + "-" + mDataHolder.titleList.get(position));
                args.putInt("source_page_id", 2);
                args.putString("source_page", mSourcePage);
                // from_app is forwarded only when non-empty.
                if (!TextUtils.isEmpty(fromApp)) {
                    args.putString("from_app", fromApp);
                }
                args.putString("tab_name", mDataHolder.titleList.get(position));
                if (getArguments() != null) {
                    args.putBoolean("showScore", getArguments().getBoolean("showScore"));
                }
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero tabs until onResponse has built mDataHolder.
            if (mDataHolder != null && mDataHolder.titleList != null) {
                return mDataHolder.titleList.size();
            }
            return 0;
        }
    }
}
