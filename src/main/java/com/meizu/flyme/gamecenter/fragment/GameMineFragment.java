/*
 * Builds the game app's personal-center screen. It inflates one layout and wires clicks to
 * settings, downloads, messages, comments, gifts, coupons, coins, membership pages and update
 * lists, then fills the views from several asynchronous sources. Account callbacks from the base
 * class drive refreshUserInfo, which requests membership data and animates the level progress bar.
 * Each resume reloads the local update list on a background thread, posts the icon refresh for UI
 * idle time, and fetches the activity and welfare texts. Recommended games are paged four at a
 * time, with one request in flight at most, and scrolling drives parallax backgrounds and a fading
 * title bar.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.animation.ValueAnimator;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.request.RequestOptions;
import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.block.customblock.MineAppItem;
import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.core.AppUsageState;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.UpdateCheckerDbHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.event.AppStateChangeEvent;
import com.meizu.cloud.app.event.AppUpdateCheckEvent;
import com.meizu.cloud.app.fragment.BaseMineFragment;
import com.meizu.cloud.app.request.JSONUtils;
import com.meizu.cloud.app.request.model.AccountInfoModel;
import com.meizu.cloud.app.request.model.DailyRecommendModel;
import com.meizu.cloud.app.request.model.GameEntryInfo;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.settings.SettingsPreferenceActivity;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.NightModeUtils;
import com.meizu.cloud.app.utils.TranslucentBgTouchListener;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.app.BaseMainActivity;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.MyCommentActivity;
import com.meizu.flyme.gamecenter.activity.MyCouponActivity;
import com.meizu.flyme.gamecenter.activity.MyGameActivity;
import com.meizu.flyme.gamecenter.adapter.Row1Col4Adapter;
import com.meizu.flyme.gamecenter.message.view.MsgActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.MGCInfo;
import com.meizu.flyme.gamecenter.net.bean.WelfareAtyDesc;
import com.meizu.flyme.gamecenter.util.MiaoCoinUtils;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.CircleBorderTransform;
import com.meizu.util.WindowUtil;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * The type argument List<Blockable> is the loader result type handled by the base class;
 * onCreateLoader supplies UsageAppAsyncLoader to produce it, and onLoadFinished passes results
 * straight to the base class.
 */
public class GameMineFragment extends BaseMineFragment<List<Blockable>> {

    /**
     * Page size for daily recommendations. It is sent as the request count, used as the offset
     * step when the refresh text is tapped, and used as the minimum list size before the row is
     * shown. For example, a tap after offset 0 requests offset 4.
     */
    private static final int DAILY_RECOMMEND_COUNT = 4;
    /**
     * Static, so every instance shares it. loadUpdateGames replaces it with a new list on a
     * background thread, and notifyMyGameChange reads it later on the UI thread; it stays null
     * until the first load finishes.
     */
    private static List<ServerUpdateAppInfo> updateGames;

    /**
     * Loader that joins stored update records with usage statistics. It lists installed games that
     * have a usage record, most recently used first, followed by the games that have none, in
     * their stored order.
     */
    public static class UsageAppAsyncLoader extends AsyncTaskLoader<List<Blockable>> {

        /**
         * Last result. loadInBackground clears and refills this same list, onStartLoading
         * redelivers it at once when present, and onReset sets it back to null so the next start
         * forces a load.
         */
        private List<Blockable> mUpdateApps;
        private UpdateCheckerDbHelper mUpdateCheckerDbHelper;

        public UsageAppAsyncLoader(Context context, UpdateCheckerDbHelper updateCheckerDbHelper) {
            super(context);
            mUpdateCheckerDbHelper = updateCheckerDbHelper;
        }

        @Override
        public List<Blockable> loadInBackground() {
            // Because the list is reused, the object returned from a load can be the same list
            // that was delivered before; its contents are replaced, not added to.
            if (mUpdateApps == null) {
                mUpdateApps = new ArrayList<>();
            } else {
                mUpdateApps.clear();
            }

            // Reads every stored update record and the usage stats for the best interval, then
            // keeps only the records flagged as games; non-game records never reach the result.
            List<ServerUpdateAppInfo> updateInfoList = mUpdateCheckerDbHelper.getAllUpdateInfo(getContext());
            List<UsageStats> usageStatsList = AppUsageState.getPkgUsageList(getContext(), UsageStatsManager.INTERVAL_BEST);
            List<ServerUpdateAppInfo> appInfoList = new ArrayList<>(updateInfoList.size());
            for (ServerUpdateAppInfo info : updateInfoList) {
                if (info.isGame()) {
                    appInfoList.add(info);
                }
            }

            // updateAppInfos collects the items that found a usage match, and infos records which
            // source records matched, so those can be removed from appInfoList after the loop.
            List<MineAppItem> updateAppInfos = new ArrayList<>(appInfoList.size());
            List<ServerUpdateAppInfo> infos = new ArrayList<>(appInfoList.size());
            int updateCount = 0;
            for (ServerUpdateAppInfo appInfo : appInfoList) {
                // Linear search through all usage stats for each game, so the work grows with
                // games times usage entries. The first entry whose package resolves to an
                // ApplicationInfo is used, and break stops the scan for that game.
                for (UsageStats usageStats : usageStatsList) {
                    if (appInfo.package_name.equals(usageStats.getPackageName())) {
                        ApplicationInfo info = PackageManagerHelper.getApplicationInfo2(getContext(),
                                usageStats.getPackageName());
                        // If the package has no ApplicationInfo, this usage entry is skipped and
                        // the scan goes on, so the game may end up with no match and be listed
                        // later with null usage.
                        if (info != null) {
                            // Network traffic for the package is read from its ApplicationInfo and
                            // stored in the item together with the update record and the usage
                            // stats.
                            long totalBytes = AppUsageState.getAppNetWorkUsageState(info);
                            updateAppInfos.add(new MineAppItem(appInfo, usageStats, totalBytes));
                            infos.add(appInfo);
                            break;
                        }
                    }
                }
                // Counted for every game, matched or not, so the count includes games that have no
                // usage record.
                if (appInfo.existUpdate()) {
                    updateCount++;
                }
            }
            // Only the matched items are sorted, because the comparator reads usageStats, which is
            // null for the unmatched items appended below.
            Collections.sort(updateAppInfos, USAGE_TIME_COMPARATOR);
            // removeAll drops the matched records, leaving the games without usage data. These are
            // appended after the sorted part with null usage and zero bytes. Example: games A, B
            // and C with usage only for B and C yield B and C ordered by last use, then A.
            appInfoList.removeAll(infos);
            for (ServerUpdateAppInfo info : appInfoList) {
                updateAppInfos.add(new MineAppItem(info, null, 0));
            }
            // Writes the pending-update count into a static field of GameMainPagerFragment as a
            // side effect of every load.
            GameMainPagerFragment.mNeedUpdateAppCount = updateCount;
            mUpdateApps.addAll(updateAppInfos);
            return mUpdateApps;
        }

        /**
         * Standard AsyncTaskLoader delivery: keep the new result, hand it on only while the loader
         * is started, then pass the previous result to releaseResources.
         */
        @Override
        public void deliverResult(List<Blockable> data) {
            if (isReset()) {
                // An async query came in while the loader is stopped.  We
                // don't need the result.
                if (data != null) {
                    releaseResources(data);
                }
            }
            List<Blockable> oldData = mUpdateApps;
            mUpdateApps = data;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(data);
            }

            // At this point we can release the resources associated with
            // 'oldData' if needed; now that the new result is delivered we
            // know that it is no longer in use.
            if (oldData != null) {
                releaseResources(oldData);
            }
        }

        @Override
        protected void onStartLoading() {
            if (mUpdateApps != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mUpdateApps);
            }
            // takeContentChanged also clears the changed flag, so one onContentChanged call causes
            // one reload here; a loader with no result yet always reloads.
            if (takeContentChanged() || mUpdateApps == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        @Override
        public void onCanceled(List<Blockable> data) {
            super.onCanceled(data);

            // At this point we can release the resources associated with 'data'
            // if needed.
            releaseResources(data);
        }

        @Override
        protected void onReset() {
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();

            // At this point we can release the resources associated with 'mUpdateApps'
            // if needed.
            if (mUpdateApps != null) {
                releaseResources(mUpdateApps);
                mUpdateApps = null;
            }
        }

        protected void releaseResources(List<Blockable> data) {
            // For a simple List<> there is nothing to do.  For something like a Cursor, we
            // would close it in this method. All resources associated with the Loader
            // should be released here.
        }
    };

    /**
     * Orders items by last-used time, newest first. With times 100 and 200, o1 at 100 gives a
     * negative difference, so 1 is returned and o1 goes after o2. Equal times return 0, and both
     * items need non-null usageStats.
     */
    public static final Comparator<MineAppItem> USAGE_TIME_COMPARATOR = new Comparator<MineAppItem>() {
        @Override
        public int compare(MineAppItem o1, MineAppItem o2) {
            if (o1.usageStats.getLastTimeUsed() == o2.usageStats.getLastTimeUsed()) {
                return 0;
            }

            return o1.usageStats.getLastTimeUsed() - o2.usageStats.getLastTimeUsed() < 0 ? 1 : -1;

        }
    };

    /**
     * View references assigned in initView. Network and bus callbacks write to them directly, so
     * they are only usable once the view has been created.
     */
    private ImageView avatarIV;
    private TextView nameTV;
    private TextView accountNameTv;
    private TextView titleTV;
    private ImageView backIV;
    private View rlBackIV;
    private ImageView settingIV;
    private ImageView downloadIV;
    private TextView refreshTV;
    private View myCommentLayout;
    private TextView tv_updateHint;
    private TextView tv_catCoin;
    private TextView tv_mgc;
    private TextView tv_giftCnt;
    private TextView tv_couponCnt;
    private TextView tv_aty1;
    private TextView tv_aty2;
    private LinearLayout ll_clickGift;
    private LinearLayout ll_clickCouponCount;
    private LinearLayout ll_clickCatCoin;
    private LinearLayout activityLayout1;
    private LinearLayout activityLayout2;
    private ViewGroup fl_myGame;
    private ViewGroup fl_help;
    /**
     * Created in onCreate. Each login-gated action calls checkAuth, acts in onSuccess only when
     * isPassLogin is false and the activity is still present, and sends errors to handleAuthError.
     */
    protected MzAuth mAuth;

    private Row1Col4Adapter recommendAdapter;
    private MzRecyclerView recommendRecyclerView;
    private ImageView iv_mgc;
    protected ViewController viewController;
    private ViewGroup fl_mgc;
    private ViewGroup fl_update;
    private ImageView iv_update_dot;
    /**
     * Offset of the recommendation page last requested. A failed, empty, short, unparsable or
     * final page resets it to 0, so the next refresh tap requests offset 4.
     */
    private int recommendStart;
    /**
     * Blocks overlapping recommendation requests. getRecommendApps sets it false when it sends a
     * request and the response or error handler sets it back to true; initData sets it true before
     * initView sends the first request.
     */
    private boolean isRefreshCompleted;

    private UpdateCheckerDbHelper mCheckerDbHelper;
    private GameMineConfiger mGameMineConfiger;

    private TextView tv_prerogative_prompt;
    private TextView tv_vip_progress;
    private TextView tv_vip_next_name;
    private TextView tv_vip_name;
    private ProgressBar vip_pb;
    private ConstraintLayout cl_mgcInfo;
    /**
     * Four icon slots that notifyMyGameChange fills from updateGames; slots at or past the update
     * count are made invisible.
     */
    private ImageView[] updateGameImages;
    private View divider;
    private View dailyRecommLayout;
    private ViewGroup fl_month_welfare;
    private ViewGroup fl_month_aty;
    private LinearLayout ll_notLogin;
    private ViewGroup progressLayout;
    private ImageView avatar_frame;
    private ImageView mgc_icon; // mgc 会员标识
    private TextView tv_month_welfare_desc;
    private TextView tv_month_aty_desc;
    private TextView tv_vip_note;
    /**
     * Handle of the interval that steps the progress bar. The tick itself reads it to dispose the
     * interval when the target value is reached.
     */
    private Disposable updatePbDisposable;

    private ImageView mFrontBg, mBackBg;
    private RelativeLayout mBar;
    private ScrollView mScrollView;
    private TextView mTitle;
    private ColorDrawable mColorDrawable;
    /**
     * Records whether the title has been faded in, so each crossing of the scroll threshold starts
     * one animation instead of one per scroll event.
     */
    private boolean isHideTitle = false;
    /**
     * Negative resting top margin of the back image, set in initView from common_100dp.
     * changeBgPosition offsets from it and caps the result at 0.
     */
    private int mBackBgOriginalMarginTop;
    /**
     * Scroll distance in pixels over which the bar goes from clear to opaque; scrolling past it
     * fades the title in.
     */
    private int scrollY2ChangeBackground;

    /**
     * Both set from the membership response in setMgcInfo; the welfare and activity clicks do
     * nothing while these are empty.
     */
    private String monthWelfareUrl;
    private String memberActivitiesUrl;

    /**
     * True while a progress animation runs, so setMgcInfo does not start a second interval. It is
     * written from the interval's thread and read on the main thread, hence volatile.
     */
    private volatile boolean settingProgress = false;

    /**
     * Hides the action bar; the layout has its own bar view and title, which the scroll listener
     * fades.
     */
    @Override
    protected void setupActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Reloads the update list, activity entries and welfare texts on every resume, so returning
     * from other screens shows current data.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadUpdateGames();
        getActivityInfo();
        getWelfareAtyDesc();
    }

    /**
     * Fills the two activity entries from the first two items of the response; further items are
     * ignored. Errors are swallowed, which leaves the entries as they were.
     */
    private void getActivityInfo() {
        Disposable subscription = Api.gameService().getMineCenterActivityInfo(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    // A list of one item fills only the first entry; the second layout keeps the
                    // visibility it already had.
                    if (r != null && r.getValue().size() > 0) {
                        setActivityView(r.getValue().get(0), tv_aty1, activityLayout1);
                        if (r.getValue().size() > 1) {
                            setActivityView(r.getValue().get(1), tv_aty2, activityLayout2);
                        }
                    }
                }, throwable -> {
                });
        addDisposable(subscription);
    }

    /**
     * Sets the two prompt texts from the response; failures go to the empty error handler and
     * leave the previous texts in place.
     */
    private void getWelfareAtyDesc() {
        Disposable subscription = Api.gameService().getWelfareAtyDesc(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    WelfareAtyDesc value = r.getValue();
                    tv_month_welfare_desc.setText(value.welfarePrompt);
                    tv_month_aty_desc.setText(value.activityPrompt);
                }, throwable -> {
                });
        addDisposable(subscription);
    }

    /**
     * Items whose content is null leave the entry untouched. Otherwise the entry shows the item
     * name, becomes visible, and on click opens the content's HTML url with perform_internal set
     * to false.
     */
    private void setActivityView(WelfareActivityRankStructItem item, TextView tv_aty, LinearLayout clickAty) {
        if (item.content != null) {
            tv_aty.setText(item.name);
            clickAty.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("perform_internal", false);
                    bundle.putString("url", item.content.getHtml_url());
                    Navigation.toActHtml(getContext(), bundle);
                }
            });
            clickAty.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Configuration, source app and the update DB helper are set before super.onCreate; the
        // auth helper and the bus subscriptions come after it.
        mIsFirstClassPage = true;
        if (getArguments() != null) {
            this.mGameMineConfiger = getArguments().getParcelable("game_mine_config");
            this.fromApp = getArguments().getString("from_app");
        }
        // Shared helper handed to UsageAppAsyncLoader by onCreateLoader.
        mCheckerDbHelper = UpdateCheckerDbHelper.getInstance(getActivity());

        super.onCreate(savedInstanceState);
        mAuth = new MzAuth(this);

        initData();
    }

    /**
     * Subscribes to the event bus and opens the recommendation gate; it runs in onCreate, before
     * initView sends the first recommendation request.
     */
    private void initData() {
        onRegisterRxBus();
        isRefreshCompleted = true;
    }

    /**
     * Parcelable holder for the help page and membership page addresses, passed under the argument
     * key game_mine_config. Each getter falls back to a built-in address when its value is null or
     * empty.
     */
    public static class GameMineConfiger implements Parcelable {

        public static final Creator<GameMineConfiger> CREATOR = new Creator<GameMineConfiger>() {
            @Override
            public GameMineConfiger createFromParcel(Parcel in) {
                return new GameMineConfiger(in);
            }

            @Override
            public GameMineConfiger[] newArray(int size) {
                return new GameMineConfiger[size];
            }
        };

        /**
         * Reads the two strings in the same order writeToParcel writes them, help host first;
         * changing one order without the other swaps the values.
         */
        protected GameMineConfiger(Parcel in) {
            mHelpHost = in.readString();
            mMGCHost = in.readString();
        }

        public String getHelpHost() {
            if (TextUtils.isEmpty(mHelpHost)) {
                return "https://game-res.example/resources/cs/html/index.html";
            }
            return mHelpHost;
        }

        /**
         * Setters return this so a caller can chain both before putting the object into arguments.
         */
        public GameMineConfiger setHelpHost(String helpHost) {
            this.mHelpHost = helpHost;
            return this;
        }

        public String getMGCHost() {
            if (TextUtils.isEmpty(mMGCHost)) {
                return "https://mgc.example/?from=client";
            }
            return mMGCHost;
        }

        public GameMineConfiger setMGCHost(String mgcHost) {
            this.mMGCHost = mgcHost;
            return this;
        }

        public GameMineConfiger() {

        }

        public String mHelpHost;
        public String mMGCHost;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(mHelpHost);
            parcel.writeString(mMGCHost);
        }

        /**
         * Uses the same field order as the Parcel constructor and writeToParcel.
         */
        public void readFromParcel(Parcel parcel) {
            mHelpHost = parcel.readString();
            mMGCHost = parcel.readString();
        }
    }

    /**
     * Removes the adapter from download event callbacks, pairing with the registration in
     * initView.
     */
    @Override
    public void onDestroy() {
        DownloadTaskFactory.getInstance(getActivity()).removeEventCallback(recommendAdapter);
        super.onDestroy();
    }

    @Override
    protected android.view.View createView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_mine, container, false);
    }

    @Override
    protected void initView(final android.view.View view) {
        super.initView(view);
        recommendRecyclerView = (MzRecyclerView) view.findViewById(R.id.recommend_recycler);
        // The statistics page name and page info are set on the controller before it goes into the
        // recommendation adapter.
        viewController = new ViewController(getActivity(), new ViewControllerPageInfo());
        if (viewController != null) {
            viewController.setStatisticWdmPageName(mPageName);
            viewController.setStatisticPageInfo(mPageInfo);
        }
        recommendAdapter = new Row1Col4Adapter(getContext(), this, viewController, recommendRecyclerView, null);
        // Registers the adapter for download task events with a default TaskProperty; onDestroy
        // removes it again.
        DownloadTaskFactory.getInstance(getActivity()).addEventCallback(recommendAdapter, new TaskProperty());
        // Spacing decoration built from the daily_recommend_space dimension and two 10dp values
        // converted to pixels.
        recommendRecyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtil.dimen2px(BaseApplication.getContext(),
                R.dimen.daily_recommend_space), WindowUtil.dip2px(BaseApplication.getContext(), 10),
                WindowUtil.dip2px(BaseApplication.getContext(), 10)));
        // Turning off child and padding clipping lets items draw beyond the list bounds and its
        // padding.
        recommendRecyclerView.setClipChildren(false);
        recommendRecyclerView.setClipToPadding(false);
        recommendRecyclerView.setAdapter(recommendAdapter);
        // HORIZONTAL lays the recommended items out in a single horizontal row.
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        recommendRecyclerView.setSelector(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        recommendRecyclerView.setHasFixedSize(false);
        avatarIV = ((ImageView) view.findViewById(R.id.avatar));
        nameTV = ((TextView) view.findViewById(R.id.name));
        accountNameTv = ((TextView) view.findViewById(R.id.account_name));
        titleTV = ((TextView) view.findViewById(android.R.id.text1));
        backIV = ((ImageView) view.findViewById(R.id.back));
        rlBackIV = view.findViewById(R.id.rl_back);
        settingIV = ((ImageView) view.findViewById(R.id.setting));
        downloadIV = ((ImageView) view.findViewById(R.id.icon_download_manage));
        avatar_frame = ((ImageView) view.findViewById(R.id.avatar_frame));
        mgc_icon = ((ImageView) view.findViewById(R.id.mgc_icon));
        fl_month_welfare = ((ViewGroup) view.findViewById(R.id.bg_month_welfare));
        fl_month_aty = ((ViewGroup) view.findViewById(R.id.bg_month_aty));
        ll_notLogin = ((LinearLayout) view.findViewById(R.id.ll_not_login));
        progressLayout = ((ViewGroup) view.findViewById(R.id.progress_layout));
        cl_mgcInfo = ((ConstraintLayout) view.findViewById(R.id.cl_account_info));
        cl_mgcInfo.setOnClickListener(clickListener);
        tv_prerogative_prompt = ((TextView) view.findViewById(R.id.prerogative_prompt));
        tv_vip_progress = ((TextView) view.findViewById(R.id.tv_vip_progress));
        tv_vip_next_name = ((TextView) view.findViewById(R.id.tv_vip_next_name));
        tv_vip_name = ((TextView) view.findViewById(R.id.tv_vip_name));
        tv_vip_note = ((TextView) view.findViewById(R.id.tv_vip_note));
        tv_month_welfare_desc = ((TextView) view.findViewById(R.id.month_welfare_desc));
        tv_month_aty_desc = ((TextView) view.findViewById(R.id.month_aty_desc));
        NightModeUtils.setViewNightMode(tv_month_aty_desc, android.app.UiModeManager.MODE_NIGHT_YES);
        vip_pb = ((ProgressBar) view.findViewById(R.id.pb_vip_progress));
        fl_month_welfare.setOnClickListener(clickListener);
        fl_month_aty.setOnClickListener(clickListener);
        fl_month_welfare.setVisibility(android.view.View.GONE);
        fl_month_aty.setVisibility(android.view.View.GONE);
        settingIV.setOnClickListener(clickListener);
        settingIV.setOnTouchListener(new TranslucentBgTouchListener());
        downloadIV.setOnClickListener(clickListener);
        downloadIV.setOnTouchListener(new TranslucentBgTouchListener());
        view.findViewById(R.id.message).setOnClickListener(clickListener);
        rlBackIV.setOnClickListener(clickListener);
        rlBackIV.setOnTouchListener(new TranslucentBgTouchListener());
        avatarIV.setOnClickListener(clickListener);
        ll_notLogin.setOnClickListener(clickListener);
        // The refresh text starts invisible; initTitle shows it only when the response allows a
        // change, and a tap requests the next page with animation.
        refreshTV = (TextView) view.findViewById(android.R.id.text2);
        refreshTV.setText(getResources().getString(R.string.game_block_refresh));
        refreshTV.setVisibility(android.view.View.INVISIBLE);
        refreshTV.setOnClickListener(clickListener);

        myCommentLayout = view.findViewById(R.id.click_comment);
        myCommentLayout.setOnClickListener(menuClickListener);
        activityLayout1 = view.findViewById(R.id.click_activity1);
        activityLayout2 = view.findViewById(R.id.click_activity2);
        tv_aty1 = view.findViewById(R.id.tv_activity1);
        tv_aty2 = view.findViewById(R.id.tv_activity2);

        ll_clickCouponCount = (LinearLayout) view.findViewById(R.id.click_coupon);
        tv_couponCnt = (TextView) view.findViewById(R.id.coupon_cnt);
        ll_clickCouponCount.setOnClickListener(menuClickListener);
        ll_clickGift = (LinearLayout) view.findViewById(R.id.click_gift);
        tv_giftCnt = (TextView) view.findViewById(R.id.gift_cnt);
        tv_catCoin = (TextView) view.findViewById(R.id.miao_coin_amount);
        ll_clickGift.setOnClickListener(menuClickListener);
        ll_clickCatCoin = (LinearLayout) view.findViewById(R.id.click_miao_coin);
        ll_clickCatCoin.setOnClickListener(menuClickListener);

        fl_myGame = (ViewGroup) view.findViewById(R.id.click_my_game);
        fl_help = (ViewGroup) view.findViewById(R.id.click_help);
        fl_mgc = (ViewGroup) view.findViewById(R.id.click_mgc);
        fl_update = (ViewGroup) view.findViewById(R.id.click_update);
        iv_mgc = (ImageView) view.findViewById(R.id.icon_mgc);
        tv_mgc = (TextView) view.findViewById(R.id.tv_mgc);
        iv_update_dot = (ImageView) view.findViewById(R.id.update_red_dot);
        tv_updateHint = (TextView) view.findViewById(R.id.update_hint);
        dailyRecommLayout = view.findViewById(R.id.layout_include);
        divider = view.findViewById(R.id.divider);
        // Four slots, matching the limit of four in notifyMyGameChange's loops.
        updateGameImages = new ImageView[4];
        updateGameImages[0] = (ImageView) view.findViewById(R.id.game1);
        updateGameImages[1] = (ImageView) view.findViewById(R.id.game2);
        updateGameImages[2] = (ImageView) view.findViewById(R.id.game3);
        updateGameImages[3] = (ImageView) view.findViewById(R.id.game4);

        fl_myGame.setOnClickListener(menuClickListener);
        fl_help.setOnClickListener(menuClickListener);
        fl_help.setVisibility(android.view.View.GONE);
        fl_mgc.setOnClickListener(menuClickListener);
        fl_update.setOnClickListener(menuClickListener);
        // The membership entry, its icon and its text start hidden.
        setMgcVisibility(false);

        // Registers this fragment's listeners with the base class, which calls them when account,
        // gift and coupon data arrive.
        setAccountStateListener(mAccountStateListener);
        setGiftsInfoListener(mGiftsAndCouponInfoListener);

        // First recommendation page, offset 0, shown without animation.
        getRecommendApps(0, false);


        // Negated, so the back image rests shifted upward by the resource's pixel size.
        mBackBgOriginalMarginTop = -getResources().getDimensionPixelOffset(R.dimen.common_100dp);
        scrollY2ChangeBackground = getResources().getDimensionPixelOffset(R.dimen.common_68dp);
        mColorDrawable = new ColorDrawable(Color.WHITE);
        // The bar background starts fully clear; the scroll listener raises its alpha.
        mColorDrawable.setAlpha(0);
        mFrontBg = (ImageView) view.findViewById(R.id.user_center_bg_image);
        mBackBg = (ImageView) view.findViewById(R.id.user_center_bg_image_back);
        GradientDrawable backgroundGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getResources().getColor(R.color.color_personal_center_bg_start),
                getResources().getColor(R.color.color_personal_center_bg_end)});

        // Night mode removes the back gradient and shows the front image desaturated at 25% alpha;
        // day mode sets the gradient, full saturation and full alpha, so each path replaces
        // whatever filter was set before.
        if (NightModeUtils.isNightMode()) {
            mBackBg.setBackground(null);
            NightModeUtils.setViewNightMode(mFrontBg, android.app.UiModeManager.MODE_NIGHT_YES);
            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(0f);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(saturationMatrix);
            mFrontBg.setAlpha(0.25f);
            mFrontBg.setColorFilter(colorMatrixColorFilter);
        } else {
            mBackBg.setBackground(backgroundGradient);
            ColorMatrix saturationMatrix = new ColorMatrix();
            saturationMatrix.setSaturation(1f);
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(saturationMatrix);
            mFrontBg.setAlpha(1f);
            mFrontBg.setColorFilter(colorMatrixColorFilter);
        }
        mScrollView = (ScrollView) view.findViewById(R.id.personal_center_scrollview);
        // Keeps the content layout's bottom padding in step with the window insets.
        fitsSystemWindow(view.findViewById(R.id.content_layout));
        mBar = (RelativeLayout) view.findViewById(R.id.action_bar);
        mTitle = (TextView) view.findViewById(R.id.title);
        // The scroll listener API needs API level 23; on older versions the backgrounds and title
        // do not react to scrolling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new android.view.View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(android.view.View v, int scrollX, int scrollY, int oldScrollX,
                                           int oldScrollY) {

                    changeBgPosition(scrollY);

                    // Alpha grows linearly from 0 at scrollY 0 to 255 at the threshold. With a
                    // 200px threshold, scrollY 100 gives 127 and scrollY 300 gives 382, which is
                    // capped at 255; negative overscroll gives 0.
                    int alphaValue = scrollY < 0 ? 0 : 255 * scrollY / scrollY2ChangeBackground;
                    if (alphaValue > 255) {
                        alphaValue = 255;
                    }
                    if (mBar != null) {
                        mColorDrawable.setAlpha(alphaValue);
                        mBar.setBackgroundDrawable(mColorDrawable);
                    }
                    // ImageView.setAlpha(int) takes 0 to 255, so the images fade out as the bar
                    // becomes opaque; at full bar alpha both are fully transparent.
                    mFrontBg.setAlpha(255 - alphaValue);
                    mBackBg.setAlpha(255 - alphaValue);

                    if (scrollY > scrollY2ChangeBackground) {
                        if (!isHideTitle) {
                            isHideTitle = true;
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
                            // Both fades use the same ease curve and a 160 ms duration.
                            valueAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
                            valueAnimator.setDuration(160);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    // Making the title visible on every frame means it shows from
                                    // the first frame of the fade-in; the fade-out only lowers the
                                    // alpha and leaves it visible.
                                    mTitle.setVisibility(android.view.View.VISIBLE);
                                    mTitle.setTextColor(mTitle.getTextColors().withAlpha((int) animation.getAnimatedValue()));
                                }
                            });
                            valueAnimator.start();
                        }
                    } else {
                        if (isHideTitle) {
                            isHideTitle = false;
                            ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
                            valueAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
                            valueAnimator.setDuration(160);
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    mTitle.setTextColor(mTitle.getTextColors().withAlpha((int) animation.getAnimatedValue()));
                                }
                            });
                            valueAnimator.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Only a BaseActivity host supplies window insets; on each inset change the view's bottom
     * padding is updated with no extra offset. Other hosts get no adjustment.
     */
    private void fitsSystemWindow(android.view.View settingView) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>() {
                @Override
                public void onChanged(WindowInsetsCompat insets) {
                    WindowInsetsHelper.fitsWindowInsetsBottomPadding(settingView, insets, 0);
                }
            });
        }
    }

    /**
     * Animates the level bar one unit per 10 ms tick. If the target differs from the current
     * value, the bar first drops to 0, so a target of 40 takes about 400 ms. If the target equals
     * the current value, the first tick disposes the interval.
     */
    private void setProgressBar(int nowProgress) {
        if (nowProgress != vip_pb.getProgress()) {
            vip_pb.setProgress(0);
        }
        try {
            settingProgress = true;
            updatePbDisposable = Observable.interval(10, 10, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long tick) throws Exception {
                            // The bar starts at 0 or already at the target, which setMgcInfo
                            // clamps to 0 to 100, so stepping by 1 reaches the target exactly and
                            // ends the interval.
                            if (vip_pb.getProgress() == nowProgress) {
                                if (updatePbDisposable != null && !updatePbDisposable.isDisposed()) {
                                    updatePbDisposable.dispose();
                                }
                                settingProgress = false;
                            } else {
                                vip_pb.setProgress(vip_pb.getProgress() + 1);
                            }
                        }
                    });
            // Added with the fragment's other subscriptions so it is disposed with them.
            addDisposable(updatePbDisposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 滚动渐变效果
    private void changeBgPosition(int position) {
        // A positive scroll moves the front image up one pixel per pixel. Overscroll moves it down
        // by 0.625 of the distance: position -80 gives topMargin 50.
        FrameLayout.LayoutParams frontParams = ((FrameLayout.LayoutParams) (mFrontBg.getLayoutParams()));
        if (position >= 0) {
            frontParams.topMargin = -position;
        } else {
            frontParams.topMargin = -(int) (position * 0.625f);
        }

        mFrontBg.setLayoutParams(frontParams);
        FrameLayout.LayoutParams backParams = ((FrameLayout.LayoutParams) (mBackBg.getLayoutParams()));
        // With a resting margin of -300, position 40 gives -340 and position -100 gives 52 - 300 =
        // -248. The result is capped at 0, so the back image is never pushed below the top edge.
        if (position >= 0) {
            backParams.topMargin = -position + mBackBgOriginalMarginTop;
        } else {
            backParams.topMargin = (int) (position * -0.52f + mBackBgOriginalMarginTop);
        }
        if (backParams.topMargin > 0) {
            backParams.topMargin = 0;
        }
        mBackBg.setLayoutParams(backParams);
    }

    /**
     * The container, icon and text always share one visibility.
     */
    private void setMgcVisibility(boolean show) {
        fl_mgc.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        iv_mgc.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
        tv_mgc.setVisibility(show ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle arg) {
        // Each loader gets the activity as its context and the update DB helper from onCreate.
        return new UsageAppAsyncLoader(getActivity(), mCheckerDbHelper);
    }

    @Override
    public void onLoadFinished(Loader<List<Blockable>> loader, List<Blockable> data) {
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<List<Blockable>> loader) {

    }

    //设置
    private void go2Setting() {
        // Opens settings and records a statistics event for every tap.
        Intent intent = new Intent(getActivity(), SettingsPreferenceActivity.class);
        startActivity(intent);
        StatisticsManager.instance().onEventOnlyForUXIP("my_setting", "Page_myapp", null);
    }

    /**
     * 淼外网
     */
    private void toMgc() {
        // Opens the membership web page after the auth check. Without a configuration in the
        // arguments the bundle has no url. The statistics event below is recorded at tap time,
        // whatever the auth outcome.
        mAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
                if (getActivity() == null) {
                    return;
                }

                if (!isPassLogin) {
                    Bundle bundle = new Bundle();
                    if (mGameMineConfiger != null) {
                        bundle.putString("url", mGameMineConfiger.getMGCHost());
                    }
                    GameMGCFragment mgcFragment = new GameMGCFragment();
                    mgcFragment.setArguments(bundle);
                    BaseFragment.startFragment(getActivity(), mgcFragment);
                }
            }

            @Override
            public void onError(int error) {
                handleAuthError(error);
            }
        });
        StatisticsManager.instance().onEventOnlyForUXIP("my_mgc", "Page_myapp", null);
    }

    /**
     * Does nothing until setMgcInfo has stored a url. Otherwise it opens the page outside the
     * internal flow under its own page name and records a statistics event.
     */
    private void toMonthWelfare() {
        if (!TextUtils.isEmpty(monthWelfareUrl)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("perform_internal", false);
            bundle.putString("url", monthWelfareUrl);
            bundle.putString("pager_name", "Page_my_mgc_mon_welfare");
            Navigation.toActHtml(getContext(), bundle);
            StatisticsManager.instance().onEventOnlyForUXIP("my_mgc_mon_welfare", "Page_myapp", null);
        }
    }

    private void toMonthAty() {
        if (!TextUtils.isEmpty(memberActivitiesUrl)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("perform_internal", false);
            bundle.putString("url", memberActivitiesUrl);
            bundle.putString("pager_name", "Page_my_mgc_activity");
            Navigation.toActHtml(getContext(), bundle);
            StatisticsManager.instance().onEventOnlyForUXIP("my_mgc_activity", "Page_myapp", null);
        }
    }


    //基础信息栏
    private void refreshUserInfo(AccountInfoModel accountInfo) {
        // A null account shows the not-logged-in prompt and hides the membership views. Otherwise
        // the membership views are shown, the membership request starts, and the avatar and names
        // are loaded from the mAccountInfo field.
        if (accountInfo == null) {
            ll_notLogin.setVisibility(android.view.View.VISIBLE);
            progressLayout.setVisibility(android.view.View.GONE);
            cl_mgcInfo.setVisibility(android.view.View.INVISIBLE);
            avatar_frame.setVisibility(android.view.View.INVISIBLE);
        } else {
            ll_notLogin.setVisibility(android.view.View.INVISIBLE);
            progressLayout.setVisibility(android.view.View.VISIBLE);
            cl_mgcInfo.setVisibility(android.view.View.VISIBLE);
            setMgcInfo();
            // The avatar is cut to a circle with a border in kp_title_color; the default avatar
            // shows while loading and on error.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_avatar)
                    .error(R.drawable.ic_default_avatar)
                    .transform(new CircleBorderTransform(2, getResources().getColor(R.color.kp_title_color)));
            ImageUtil.load(mAccountInfo.icon, avatarIV, options);
            nameTV.setText(mAccountInfo.nickname);
            accountNameTv.setText(mAccountInfo.getDisplayName());
        }
        progressLayout.setVisibility(android.view.View.GONE);
    }

    private void setMgcInfo() {
        Disposable subscription = Api.dynamicService().getMGCInfo(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    if (r != null && r.getValue() != null) {
                        cl_mgcInfo.setVisibility(android.view.View.VISIBLE);
                        MGCInfo mgcInfo = r.getValue();
                        if (mgcInfo.getLv() != 0) {
                            mgc_icon.setVisibility(android.view.View.INVISIBLE);
                            avatar_frame.setVisibility(android.view.View.INVISIBLE);
                        } else {
                            mgc_icon.setVisibility(android.view.View.INVISIBLE);
                            avatar_frame.setVisibility(android.view.View.INVISIBLE);
                        }

                        // The top level is detected when the current level equals the next level.
                        // Then the text shows only the points, for example 900; otherwise it shows
                        // points over the next threshold, for example 350/500.
                        boolean isMaxHp = (mgcInfo.getLv() == mgcInfo.getNextVipLv());
                        String proStr = isMaxHp ? mgcInfo.getHp() + "" : mgcInfo.getHp() + "/" + mgcInfo.getNextExp();

                        tv_prerogative_prompt.setText(proStr);
                        tv_vip_name.setText(mgcInfo.getLevelName());
                        tv_vip_note.setText(tv_vip_note.getContext().getString(R.string.mgc_privilege_prompt_text, mgcInfo.getPrivilegePrompt()));
                        tv_vip_next_name.setText(mgcInfo.getNextVipName());

                        monthWelfareUrl = mgcInfo.getMonthWelfareUrl();
                        memberActivitiesUrl = mgcInfo.getMemberActivitiesUrl();

                        // Progress is the share of the current level's span: hp 350, level minimum
                        // 200 and next threshold 500 give 150/300*100 = 50. If the threshold
                        // equals the minimum, the float division yields infinity or NaN, which the
                        // cast and the clamp turn into 100 or 0.
                        int progress = Math.min(100, Math.max(0, isMaxHp ? 100 : (int) (((float) mgcInfo.getHp() - mgcInfo.getVipLevel().getMinHp()) / ((float) mgcInfo.getNextExp() - mgcInfo.getVipLevel().getMinHp()) * 100)));
                        // Skipped while an earlier animation runs, so a second response does not
                        // start a competing interval.
                        if (!settingProgress) {
                            setProgressBar(progress);
                        }

                    }
                }, throwable -> {
                    Timber.w("get MGC info failed");
                });
        addDisposable(subscription);
    }

    private void getRecommendApps(int start, boolean hasAnim) {
        // Stored before the gate check, so a tap during a running request still records the new
        // offset even though no request is sent.
        recommendStart = start;
        if (!isRefreshCompleted) return;
        isRefreshCompleted = false;
        // Requests DAILY_RECOMMEND_COUNT items from offset start as strings; the raw JSON body is
        // parsed by hand below.
        Disposable subscribe = Api.gameService().getDailyRecommend(String.valueOf(start), String.valueOf(DAILY_RECOMMEND_COUNT)).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(body -> {
                    // The gate reopens as soon as a response arrives, before parsing, so a parse
                    // failure cannot leave it closed.
                    isRefreshCompleted = true;
                    try {
                        JSONObject jsonObject = JSONArray.parseObject(body);
                        // A body without a code key changes nothing; a code other than 200 hides
                        // the divider and resets paging.
                        if (jsonObject.containsKey("code")) {
                            if (jsonObject.getIntValue("code") != 200) {
                                recommendStart = 0;
                                divider.setVisibility(android.view.View.GONE);
                            } else {
                                JSONObject value = jsonObject.getJSONObject("value");
                                if (value == null) {
                                    recommendStart = 0;
                                    divider.setVisibility(android.view.View.GONE);
                                } else {
                                    TypeReference type = new TypeReference<DailyRecommendModel<AppStructItem>>() {
                                    };
                                    DailyRecommendModel model = JSONUtils.parseJSONObject(value.toString(), type);
                                    if (model != null && model.getData() != null) {
                                        List<AppStructItem> childItems = model.getData();
                                        // A short page hides the divider and resets paging but
                                        // leaves the row's current items in place. For example, 3
                                        // items leave the previous four on screen.
                                        if (childItems.size() < DAILY_RECOMMEND_COUNT) {
                                            recommendStart = 0;
                                            divider.setVisibility(android.view.View.GONE);
                                        } else {
                                            // Even when the server reports no more items, this
                                            // page is still shown; only the next request's offset
                                            // is reset.
                                            if (!model.isMore()) {
                                                //表示没有更多了
                                                recommendStart = 0;
                                            }
                                            dailyRecommLayout.setVisibility(android.view.View.VISIBLE);
                                            divider.setVisibility(android.view.View.VISIBLE);
                                            initTitle(model.getName(), model.isChange());
                                            // With animation the adapter receives the data and
                                            // runs its animation; otherwise swapData replaces the
                                            // items. Only the first four are used even if more
                                            // arrive.
                                            if (hasAnim) {
                                                recommendAdapter.setData(childItems.subList(0, DAILY_RECOMMEND_COUNT));
                                                recommendAdapter.startAnim(recommendRecyclerView);
                                            } else {
                                                recommendAdapter.swapData(childItems.subList(0, DAILY_RECOMMEND_COUNT));
                                            }
                                        }
                                    } else {
                                        recommendStart = 0;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse errors leave the views unchanged and reset paging.
                        recommendStart = 0;
                    }
                }, e -> {
                    recommendStart = 0;
                    isRefreshCompleted = true;
                });
        addDisposable(subscribe);
    }

    private void initTitle(String recommendTitle, boolean showBtn) {
        // The block name goes to the adapter as well as the title view; showBtn controls whether
        // the refresh text can be tapped.
        recommendAdapter.setBlockName(recommendTitle);
        titleTV.setText(recommendTitle);
        refreshTV.setVisibility(showBtn ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
    }

    //获取用户个人信息
    private void getUserDetail() {
        //判断是否登录
        mAuth.checkAuth(new AuthListener() {
            @Override
            public void onSuccess(String accessToken, boolean isPassLogin) {
                if (getActivity() == null) {
                    return;
                }
                // Loads the account details once if none are cached, whatever branch follows.
                if (mAccountDetail == null) {
                    loadAccountDetail();
                }
                // Tries the account center action first. If no activity handles it, the dialog is
                // shown at once when DeviceUtil's version check is true; otherwise a second action
                // is tried, and the dialog is the last fallback.
                if (!isPassLogin) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.meizu.account.ACCOUNTCENTER");
                        intent.putExtra("Action", "for_main");
                        getActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        if (DeviceUtil.isFlyme5OrFlyme6()) {
                            AlertUtil.showDialog(getActivity(), getString(R.string.target_interface_exception));
                        } else {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.meizu.account.MEIZUACCOUNT");
                                intent.putExtra("Action", "forMstore");
                                getActivity().startActivity(intent);
                            } catch (ActivityNotFoundException e1) {
                                AlertUtil.showDialog(getActivity(), getString(R.string.target_interface_exception));
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int error) {
                handleAuthError(error);
            }
        });

        // Recorded on every call, before the auth check completes.
        StatisticsManager.instance().onEventOnlyForUXIP("my_account", "Page_myapp", null);
    }

    /**
     * Both bus subscriptions pass package names to the adapter so the matching items refresh their
     * state. They are made in onCreate, before initView creates the adapter, so events that arrive
     * earlier are dropped by the null checks.
     */
    private void onRegisterRxBus() {
        Disposable subscribe = Bus.get().on(AppUpdateCheckEvent.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AppUpdateCheckEvent>() {
                    @Override
                    public void accept(AppUpdateCheckEvent appUpdateCheckEvent) throws Exception {
                        // Only successful update checks are forwarded, and each package named in
                        // the event is notified separately.
                        if (appUpdateCheckEvent.isCheckSuccess) {
                            for (String packageName : appUpdateCheckEvent.packageNames) {
                                if (recommendAdapter != null) {
                                    recommendAdapter.notifyGlobalStateChanged(packageName);
                                }
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        addDisposable(subscribe);

        Disposable appStateDisposable = Bus.get().on(AppStateChangeEvent.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<AppStateChangeEvent>() {
                    @Override
                    public void accept(AppStateChangeEvent appStateChangeEvent) throws Exception {
                        if (recommendAdapter != null) {
                            recommendAdapter.notifyGlobalStateChanged(appStateChangeEvent.packageName);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
        addDisposable(appStateDisposable);

    }

    /**
     * Account success, failure and sign-in changes all rebuild the header from the current
     * mAccountInfo; balance callbacks do nothing.
     */
    private BaseMineFragment.AccountStateListener mAccountStateListener = new BaseMineFragment.AccountStateListener() {
        @Override
        public void onGetAccountSuccess() {
            refreshUserInfo(GameMineFragment.this.mAccountInfo);
        }

        @Override
        public void onGetAccountFailure() {
            refreshUserInfo(GameMineFragment.this.mAccountInfo);
        }

        @Override
        public void onGetBalanceSuccess() {
        }

        @Override
        public void onGetBalanceFailure() {
        }

        @Override
        public void onAccountStateChange(boolean signedIn) {
            refreshUserInfo(GameMineFragment.this.mAccountInfo);
        }
    };

    /**
     * Handles the header and toolbar views. The welfare and activity tiles run their action only
     * inside the auth callback, and only while the activity is still present.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {
                case R.id.icon_download_manage:
                    BaseMainActivity.startDownloadManageFragment(getActivity(), createPageFragment(GameDownloadManageFragment.class, "Page_myapp"), false);
                    StatisticsManager.instance().onEventOnlyForUXIP("my_download_manage", "Page_myapp", null);
                    break;
                case R.id.avatar:
                case R.id.ll_not_login:
                    getUserDetail();
                    break;
                case R.id.bg_month_welfare:
                    //判断是否登录
                    mAuth.checkAuth(new AuthListener() {
                        @Override
                        public void onSuccess(String accessToken, boolean isPassLogin) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (!isPassLogin) {
                                toMonthWelfare();
                            }
                        }

                        @Override
                        public void onError(int error) {
                            handleAuthError(error);
                        }
                    });
                    break;
                case R.id.bg_month_aty:
                    //判断是否登录
                    mAuth.checkAuth(new AuthListener() {
                        @Override
                        public void onSuccess(String accessToken, boolean isPassLogin) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (!isPassLogin) {
                                toMonthAty();
                            }
                        }

                        @Override
                        public void onError(int error) {
                            handleAuthError(error);
                        }
                    });
                    break;
                case R.id.message:
                    startActivity(new Intent(getActivity(), MsgActivity.class));
                    StatisticsManager.instance().onEventOnlyForUXIP("my_message", "Page_myapp", null);
                    break;
                case R.id.setting:
                    go2Setting();
                    break;
                case R.id.rl_back:
                    // Closes the host activity, not only this fragment.
                    getActivity().finish();
                    break;
                case android.R.id.text2:
                    // Requests the next page with animation: from offset 4 it asks for 8. After a
                    // reset to 0 it asks for 4.
                    getRecommendApps(recommendStart + DAILY_RECOMMEND_COUNT, true);
                    break;
                default:
                    break;
            }
        }
    };
    //我的评论，发放中的赠送券码，钱包的钱，消费券
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(android.view.View view) {
            // Comment, gift, coupon and coin entries act only after checkAuth succeeds; my-game,
            // help and update entries open directly, and membership checks auth inside toMgc.
            // Statistics events are recorded at tap time, before auth completes.
            switch (view.getId()) {
                case R.id.click_comment:
                    mAuth.checkAuth(new AuthListener() {
                        @Override
                        public void onSuccess(String accessToken, boolean isPassLogin) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (!isPassLogin) {
                                startActivity(new Intent(getActivity(), MyCommentActivity.class));
                            }
                        }

                        @Override
                        public void onError(int error) {
                            handleAuthError(error);
                        }
                    });
                    StatisticsManager.instance().onEventOnlyForUXIP("my_comment", mPageName, null);
                    break;
                case R.id.click_gift:
                    mAuth.checkAuth(new AuthListener() {
                        @Override
                        public void onSuccess(String accessToken, boolean isPassLogin) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (!isPassLogin) {
                                GameMyGiftF6Fragment fragment = new GameMyGiftF6Fragment();
                                BaseFragment.startFragment(getActivity(), fragment);
                            }
                        }

                        @Override
                        public void onError(int error) {
                            handleAuthError(error);
                        }
                    });
                    StatisticsManager.instance().onEventOnlyForUXIP("my_gift_manage", "Page_myapp", null);
                    break;
                case R.id.click_coupon:
                    mAuth.checkAuth(new AuthListener() {
                        @Override
                        public void onSuccess(String accessToken, boolean isPassLogin) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (!isPassLogin) {
                                // Passes the coupon source fields held by the base class to the
                                // coupon screen.
                                MyCouponActivity.jump2Me(getActivity(), null, mCouponSource, mCouponSourceDetail, null, null);
                            }
                        }

                        @Override
                        public void onError(int error) {
                            handleAuthError(error);
                        }
                    });
                    StatisticsManager.instance().onEventOnlyForUXIP("my_coupon_click", mPageName, null);
                    break;
                case R.id.click_miao_coin:
                    mAuth.checkAuth(new AuthListener() {
                        @Override
                        public void onSuccess(String accessToken, boolean isPassLogin) {
                            if (getActivity() == null) {
                                return;
                            }

                            if (!isPassLogin) {
                                Bundle bundle = new Bundle();
                                MiaoCoinDetailListFragment fragment = new MiaoCoinDetailListFragment();
                                fragment.setArguments(bundle);
                                startFragment(getActivity(), fragment);

                            }
                        }

                        @Override
                        public void onError(int error) {
                            handleAuthError(error);
                        }
                    });
                    StatisticsManager.instance().onEventOnlyForUXIP("my_remain_mcoin", mPageName, null);
                    break;
                case R.id.click_my_game:
                    StatisticsManager.instance().onEventOnlyForUXIP("my_game", "Page_myapp", null);
                    Intent intent = new Intent(getActivity(), MyGameActivity.class);
                    startActivity(intent);
                    break;
                case R.id.click_help:
                    StatisticsManager.instance().onEventOnlyForUXIP("my_help", "Page_myapp", null);
                    // Without a configuration the bundle carries no url.
                    Bundle helpArgs = new Bundle();
                    if (mGameMineConfiger != null) {
                        helpArgs.putString("url", mGameMineConfiger.getHelpHost());
                    }
                    GameRechargeHelpFragment gameRechargeHelpFragment = new GameRechargeHelpFragment();
                    gameRechargeHelpFragment.setArguments(helpArgs);
                    BaseFragment.startFragment(getActivity(), gameRechargeHelpFragment);
                    break;
                case R.id.click_mgc:
                    toMgc();
                    break;
                case R.id.click_update:
                    Bundle bundle = new Bundle();
                    // The page type tells the update fragment to show the update list.
                    bundle.putInt("pageType", MyGameActivity.UPDATE_TYPE);
                    UpdateGameFragment updateGameFragment = new UpdateGameFragment();
                    updateGameFragment.setArguments(bundle);
                    StatisticsManager.instance().onEventOnlyForUXIP("my_update", "Page_update", null);
                    BaseFragment.startFragment(getActivity(), updateGameFragment);
                    break;
            }
        }
    };

    /**
     * Counts are set only while the fragment is attached, because getString needs a context. On
     * failure the gift and coupon counts and the coin amount are all shown as zero.
     */
    private GiftsAndCouponInfoListener mGiftsAndCouponInfoListener = new GiftsAndCouponInfoListener() {
        @Override
        public void onGetGiftsCouponSuccess(int gifts, int couponCount, int miaoCoinCount, String price) {
            if (isAdded()) {
                notifyGiftInfoChange(true, gifts);
                notifyCouponChange(true, couponCount);
                notifyCatCoinChange(true, price);
            }
        }

        @Override
        public void onGetGiftsCouponFailed() {
            if (isAdded()) {
                notifyGiftInfoChange(true, 0);
                notifyCouponChange(true, 0);
                notifyCatCoinChange(true, "0");
            }
        }
    };

    /**
     * Expects updateGames to have been filled by loadUpdateGames. It shows the count and up to
     * four icons in list order, then hides slots from count upward. For example, 2 updates show
     * slots 0 and 1 and hide slots 2 and 3; with 6 updates the text says 6, four icons show and
     * the hide loop does nothing.
     */
    public void notifyMyGameChange() {
        int count = 0;
        count = updateGames.size();
        if (count > 0) {
            tv_updateHint.setText(getString(R.string.update_hint, count));
            iv_update_dot.setVisibility(android.view.View.VISIBLE);
            for (int i = 0; i < count && i < 4; i++) {
                updateGameImages[i].setVisibility(android.view.View.VISIBLE);
                ImageUtil.load(updateGames.get(i).icon, updateGameImages[i]);
            }
        } else {
            tv_updateHint.setText(R.string.no_update_hint);
            iv_update_dot.setVisibility(android.view.View.GONE);
        }
        for (int i = count; i < 4; i++) {
            updateGameImages[i].setVisibility(android.view.View.INVISIBLE);
        }

    }

    /**
     * A false success flag leaves the previous text in place; the same holds for the coupon and
     * coin methods below.
     */
    public void notifyGiftInfoChange(boolean success, int count) {
        if (success) {
            tv_giftCnt.setText(getString(R.string.mine_gift_amount, count));
        }
    }

    public void notifyCouponChange(boolean success, int count) {
        if (success) {
            tv_couponCnt.setText(getString(R.string.mine_coupon_amount, count));
        }
    }

    public void notifyCatCoinChange(boolean success, String count) {
        if (success) {
            // The coin amount is formatted by MiaoCoinUtils before it goes into the string
            // resource.
            tv_catCoin.setText(getString(R.string.mine_catcoin_amount, MiaoCoinUtils.formatMiaoCoinCount(count)));
        }
    }

    /**
     * Runs on a worker thread at background priority. It rebuilds updateGames from the allowed
     * update records that are games, stores the count in the shared static field, then schedules
     * the view update for UI idle time.
     */
    protected void loadUpdateGames() {
        ui().async(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                List<ServerUpdateAppInfo<GameEntryInfo>> sortUpdateAppInfos = getServerUpdateAppInfos();
                // A new list is assigned instead of clearing the old one, so the old list is left
                // unchanged while this one is filled.
                updateGames = new ArrayList<ServerUpdateAppInfo>(sortUpdateAppInfos.size());
                for (ServerUpdateAppInfo info : sortUpdateAppInfos) {
                    if (info.isGame()) {
                        updateGames.add(info);
                    }
                }
                GameMainPagerFragment.mNeedUpdateAppCount = updateGames.size();
                notifyMyGame();
            }
        });
    }

    /**
     * Sorts the allowed update records with MyGamesFragment's publish-time comparator and marks
     * the last element isLast; a null or empty result is returned unchanged.
     */
    private List<ServerUpdateAppInfo<GameEntryInfo>> getServerUpdateAppInfos() {
        List<ServerUpdateAppInfo<GameEntryInfo>> serverUpdateAppInfos = UpdateCheckerDbHelper.getInstance(getActivity()).getAllowUpdateInfo(getContext());
        if (serverUpdateAppInfos != null && serverUpdateAppInfos.size() > 0) {
            Collections.sort(serverUpdateAppInfos, MyGamesFragment.PUBLISH_TIME_COMPARATOR);
            if (serverUpdateAppInfos.size() > 0) {
                serverUpdateAppInfos.get(serverUpdateAppInfos.size() - 1).isLast = true;
            }
        }
        return serverUpdateAppInfos;
    }

    /**
     * Posts the view update to the UI thread's idle time, because loadUpdateGames calls this from
     * a worker thread.
     */
    private void notifyMyGame() {
        ui().runWhenUiIdle(new Runnable() {
            @Override
            public void run() {
                notifyMyGameChange();
            }
        });
    }
}
