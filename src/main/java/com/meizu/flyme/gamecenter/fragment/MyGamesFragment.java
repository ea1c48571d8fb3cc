/*
 * Shows one of three game lists, picked by the "pageType" argument: installed games, subscribed
 * games, or games with a pending update. It also keeps each row's download button in step with
 * download events. MyGamesAsyncLoader builds the list in the background from the update-check
 * database, usage stats and server subscription calls. onLoadFinished splits the result into
 * pre-install, update and installed buckets and passes them to MyGamesListAdapter in that order.
 * Rows are tagged with their package name, so download callbacks and bus events can find a row's
 * install button and redraw it without a full rebind. The three bucket lists are shared state,
 * read by the update-all menu, the bus handlers and the row-removal logic.
 */
package com.meizu.flyme.gamecenter.fragment;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.meizu.cloud.account.AuthListener;
import com.meizu.cloud.account.MzAuth;
import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.block.customblock.MineAppItem;
import com.meizu.cloud.app.core.AppUsageState;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.UpdateChecker;
import com.meizu.cloud.app.core.UpdateCheckerDbHelper;
import com.meizu.cloud.app.core.UpdateCheckerHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.downlad.AppDownloadHelper;
import com.meizu.cloud.app.downlad.DownloadTaskDbHelper;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.event.AppStateChangeEvent;
import com.meizu.cloud.app.event.AppUpdateCheckEvent;
import com.meizu.cloud.app.event.AppUpdateDBChangeEvent;
import com.meizu.cloud.app.event.TaskFactoryEvent;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.GameEntryInfo;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.SubscribeItem;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.ButtomUtils;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.widget.CirProButton;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter2;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.base.app.WindowInsetsHelper;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.fragment.BaseNoNetRecyclerViewFragment;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.common.util.DateTimeUtils;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.activity.MyGameActivity;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.FetchToken;
import com.meizu.util.WindowUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.widget.RecyclerViewItemAnimator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The loader result is a flat list whose elements are DownloadWrapper, ServerUpdateAppInfo or
 * MineAppItem, the only three kinds the adapter gives a row type; any other element gets view type
 * 0 and no row binding.
 */
public class MyGamesFragment extends BaseNoNetRecyclerViewFragment<List<Blockable>> {

    /**
     * Hosts a GameSearchEmptyFragment when the installed page loads nothing. onLoadFinished hides
     * it at the start of every load result and shows it again only in that case.
     */
    protected FrameLayout emptyLayout;
    /**
     * Set only on the update page, when the options menu is prepared. setupUpdateAllMenu returns
     * early while it is still null.
     */
    private MenuItem updateAllMenu;
    private UpdateCheckerDbHelper mCheckerDbHelper;
    /**
     * Update rows from the latest non-empty load. clickToRestartAllGame, setupUpdateAllMenu and
     * the bus handlers read this list, and notifySizeRemoveChange removes entries from it when a
     * row is taken out of the adapter.
     */
    private List<Blockable> mUpdateAppBlockList;
    /**
     * Installed-game rows (MineAppItem) from the latest non-empty load. They are kept separate so
     * they can be appended after the update rows.
     */
    private List<Blockable> mInstalledAppBlockList;
    /**
     * Subscribed or pre-install rows (DownloadWrapper) from the latest non-empty load. They are
     * placed first in the displayed list.
     */
    private List<Blockable> mPreInstallAppBlockList;
    /**
     * Created in the MyGamesListAdapter constructor, so it stays null until createRecyclerAdapter
     * has run. One instance serves every row, both for drawing button states and for running
     * install or update clicks.
     */
    private ViewController mViewController;
    /**
     * Package names already sent as an exposure event. The shown code never clears it, so each
     * package is reported at most once per fragment instance, even across reloads and repeated
     * binding of recycled rows.
     */
    private Set<String> mExpData = new HashSet<>();
    /**
     * Read from the "pageType" argument and compared with the page type constants of
     * MyGameActivity. It stays 0 when the fragment has no arguments.
     */
    private int pageId;
    private MzAuth mzAuth;
    private MyGamesListAdapter mListAdapter;
    /**
     * These three argument keys are read by doActivityTask when an installed game is launched. The
     * report is sent only when both the activity id and the task ids are non-empty.
     */
    public static final String MY_GAME_ACTIVITY_ID = "activity_id";
    public static final String MY_GAME_TASK_IDS = "task_ids";
    public static final String MY_GAME_CONTENT = "content";

    // 按最近使用时间倒序
    public static final Comparator<MineAppItem> USAGE_TIME_COMPARATOR = new Comparator<MineAppItem>() {
        @Override
        public int compare(MineAppItem lhs, MineAppItem rhs) {
            // Reads usageStats directly, so only items built with a UsageStats object can be
            // sorted with this comparator. The loader sorts before it appends the items that have
            // null stats.
            long lhsTime = lhs.usageStats.getLastTimeUsed();
            long rhsTime = rhs.usageStats.getLastTimeUsed();
            if (lhsTime == rhsTime) {
                return 0;
            }
            // Example: lhs last used at 2000 and rhs at 1000 gives a difference of 1000, which is
            // not negative, so the result is -1 and lhs sorts first. The most recently used game
            // ends up at the top.
            return lhsTime - rhsTime < 0L ? 1 : -1;
        }
    };

    // 按版本发布时间倒序
    public static final Comparator<ServerUpdateAppInfo> PUBLISH_TIME_COMPARATOR = new Comparator<ServerUpdateAppInfo>() {
        @Override
        public int compare(ServerUpdateAppInfo lhs, ServerUpdateAppInfo rhs) {
            // Equal creation times compare as 0, so Collections.sort, which is stable, keeps the
            // database order for ties.
            if (lhs.version_create_time == rhs.version_create_time) {
                return 0;
            }
            // Example: lhs created at 300 and rhs at 100 gives a positive difference, so the
            // result is -1 and the newer version sorts ahead. A list with times 100, 300, 200
            // becomes 300, 200, 100.
            return lhs.version_create_time - rhs.version_create_time < 0L ? 1 : -1;
        }
    };

    @Override public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Decides which list the loader builds, the action bar title, the menu, the statistics
            // page name and how an empty result is shown.
            pageId = args.getInt("pageType");
        }
        // Auth helper bound to this fragment. It is used only by the menu item that opens the
        // history page.
        mzAuth = new MzAuth(this);
        setHasOptionsMenu(true);
        // The same helper instance is passed to every loader that onCreateLoader creates.
        mCheckerDbHelper = UpdateCheckerDbHelper.getInstance(getActivity());
        mUpdateAppBlockList = new ArrayList<>();
        mInstalledAppBlockList = new ArrayList<>();
        mPreInstallAppBlockList = new ArrayList<>();
        // Uses an empty string as the default when no source page is passed. The value is later
        // copied into the empty-page fragment's arguments as "source_page_2".
        mSourcePage = getArguments().getString("source_page", "");
        // mPageName is written into install_page on every install or update click, so statistics
        // can tell the update page apart from the game list page.
        mPageName = pageId == MyGameActivity.UPDATE_TYPE ? "Page_update" : "Page_my_games";
        // Download state changes reach downloadCallback from here on. onDestroy removes the same
        // callback object, so the two calls must stay paired, or the factory would keep calling
        // into a destroyed fragment.
        DownloadTaskFactory.getInstance(getActivity().getApplicationContext())
                .addEventCallback(downloadCallback);
        // Subscribes to the app, update and task events. The subscriptions end when the hosting
        // activity is destroyed, not when this fragment is.
        onRegisterRxBus();
        // Starts an update check right away. onRegisterRxBus, which runs just before, restarts the
        // loader when a batch AppUpdateCheckEvent arrives.
        UpdateCheckerHelper.updateCheck(getActivity().getApplicationContext(),
                UpdateChecker.createInstance(getActivity().getApplicationContext()));
        // The base class's onCreate runs only after every field above, including the buckets and
        // the db helper, has been set.
        super.onCreate(savedInstanceState);
    }

    @Override protected View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity())
                .inflate(R.layout.base_mzrecycler_fragment_my_games, container, false);
    }

    @Override protected void initView(View view) {
        super.initView(view);
        // Two titles only: the update page gets the update title, and every other page type gets
        // the download-manage title.
        getActionBar().setTitle(
                getString(pageId == MyGameActivity.UPDATE_TYPE ? R.string.games_update : R.string.my_game_download_manage));
        // The progress indicator stays up until onLoadFinished hides it, on both the empty and the
        // non-empty path.
        showProgress();
        // Only the top padding is replaced, with 4 dp. Left, right and bottom keep their layout
        // values, and watchWindowInsets reads the bottom value next.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), WindowUtil.dip2px(getContext(), 4.0F),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setSelector(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        emptyLayout = (FrameLayout) view.findViewById(R.id.empty_layout);
        RecyclerViewItemAnimator recyclerViewItemAnimator = new RecyclerViewItemAnimator(recyclerView);
        recyclerView.setItemAnimator(recyclerViewItemAnimator);
        // Must run after the padding change above, because watchWindowInsets captures the current
        // bottom padding as its base value.
        watchWindowInsets(recyclerView);
    }

    /**
     * Does nothing when the host activity is not a BaseActivity. Otherwise the bottom padding is
     * captured once here and passed to every insets change. Each callback therefore starts from
     * the same base value instead of adding onto the padding left by the previous one.
     */
    protected void watchWindowInsets(final View view)
    {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof BaseActivity))
            return;
        BaseActivity baseActivity = (BaseActivity) activity;
        final int paddingBottom = view.getPaddingBottom();
        baseActivity.windowInsetsUtil().watchSystemWindows(baseActivity, new Observer<WindowInsetsCompat>()
        {
            @Override public void onChanged(WindowInsetsCompat windowInsetsCompat)
            {
                WindowInsetsHelper.fitsWindowInsetsBottomPadding(view, windowInsetsCompat, paddingBottom);
            }
        });
    }

    /**
     * Removes the download callback added in onCreate. It needs getActivity() to still return the
     * activity when it runs.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        DownloadTaskFactory.getInstance(getActivity().getApplicationContext())
                .removeEventCallback(downloadCallback);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu is cleared and inflated again on every prepare pass. On the update page this
        // also hides the update-all item each time, until setupUpdateAllMenu shows it again.
        menu.clear();
        if (pageId != MyGameActivity.UPDATE_TYPE) {
            getActivity().getMenuInflater().inflate(R.menu.apps_not_on_device_menu, menu);
            MenuItem menuItem = menu.findItem(R.id.menu);
            if (menuItem != null) {
                menuItem.setVisible(true);
            }
        } else {
            getActivity().getMenuInflater().inflate(R.menu.update_menu, menu);
            // Stores the reference that setupUpdateAllMenu toggles. The item starts hidden so it
            // never shows before update data exists.
            updateAllMenu = menu.findItem(R.id.update_all_menu);
            if (updateAllMenu != null) {
                updateAllMenu.setVisible(false);
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu) {
            // Opening the history page needs an account token. The check runs asynchronously, and
            // errors go to onAuthErrorHandle.
            mzAuth.checkAuth(new AuthListener() {
                @Override public void onSuccess(String accessToken, boolean isPassLogin) {
                    // Skips the result when the fragment is no longer attached, because
                    // startFragment needs the activity.
                    if (getActivity() == null) {
                        return;
                    }
                    // A token got through the login page opens nothing. Only a token got without it
                    // leads to the history page.
                    if (!isPassLogin) {
                        BaseFragment.startFragment(getActivity(), new AppHistoryFragment());
                        StatisticsManager.instance()
                                .onEventOnlyForUXIP("not_on_devices_click", getPageName(), null);
                    }
                }

                @Override public void onError(int errorCode) {
                    onAuthErrorHandle(errorCode);
                }
            });
            return true;
        } else if (item.getItemId() == R.id.update_all_menu) {
            // Resumes or starts every listed update, then records the click for statistics.
            clickToRestartAllGame();
            StatisticsManager.instance()
                    .onEventOnlyForUXIP("update_all_click", getPageName(), null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks the update rows and sets isTextEnable to false when any of them has an in-process task
     * in a progress state or TASK_STARTED. With a null or empty list the menu is left as it is. In
     * both outer branches the item ends up hidden when isTextEnable is false and shown with the
     * update-all title otherwise. Example: one update downloading plus one with no task hides the
     * item.
     */
    private void setupUpdateAllMenu(List<Blockable> dataList) {
        if (updateAllMenu == null) {
            return;
        }
        if (dataList != null && dataList.size() > 0) {
            boolean isEnable = true;
            boolean isTextEnable = true;
            for (int i = 0; i < dataList.size(); i++) {
                Blockable updateApp = dataList.get(i);
                if (updateApp instanceof ServerUpdateAppInfo) {
                    ServerUpdateAppInfo appInfo = (ServerUpdateAppInfo) updateApp;
                    if (DownloadTaskFactory.getInstance(getActivity()).isTaskInProcess(appInfo.package_name)) {
                        DownloadWrapper downloadWrapper = DownloadTaskFactory.getInstance(getActivity()).
                                getWrapperByPackageName(appInfo.package_name);
                        if (appInfo != null) {
                            // The TASK_STARTED check covers a task that has started but has not
                            // yet reached a progress state.
                            if (State.isProgressState(downloadWrapper.getCurrentState()) || downloadWrapper.getCurrentState() == State.DownloadState.TASK_STARTED) {
                                isTextEnable = false;
                            }
                        }
                    } else {
                        isEnable = false;
                    }
                }
            }

            if (isEnable) {
                if (!isTextEnable) {
                    updateAllMenu.setVisible(false);
                } else {
                    updateAllMenu.setTitle(R.string.all_update);
                    updateAllMenu.setVisible(true);
                }
            } else {
                if (!isTextEnable) {
                    updateAllMenu.setVisible(false);
                } else {
                    updateAllMenu.setTitle(R.string.all_update);
                    updateAllMenu.setVisible(true);
                }
            }
        }
    }

    /**
     * 用户点击了“一键更新”按钮
     */
    private void clickToRestartAllGame() {
        // mViewController is created together with the adapter, so this early return also protects
        // the performClick call below.
        if (recyclerViewAdapter == null) {
            return;
        }
        // Reads the bucket kept from the last load, not the adapter's list, so rows removed by
        // notifySizeRemoveChange are gone from here too.
        List<Blockable> updateAppList = mUpdateAppBlockList;
        if (updateAppList != null && updateAppList.size() > 0) {
            List<ServerUpdateAppInfo> needUpdateList = new ArrayList<>();
            for (int i = 0; i < updateAppList.size(); i++) {
                Blockable updateApp = updateAppList.get(i);
                if (updateApp instanceof ServerUpdateAppInfo) {
                    ServerUpdateAppInfo appInfo = (ServerUpdateAppInfo) updateApp;
                    if (appInfo.getAppStructItem() != null) {
                        appInfo.getAppStructItem().page_info = mPageInfo;
                        appInfo.getAppStructItem().install_page = mPageName;
                        appInfo.getAppStructItem().source_page = "Page_myapp";
                        // Positions are 1-based: the third update in the list records click_pos 3.
                        appInfo.getAppStructItem().click_pos = i + 1;
                    }
                    // Tasks that already exist in the factory are resumed one by one. Only updates
                    // with no task are collected to be started.
                    if (DownloadTaskFactory.getInstance(getActivity()).isTaskInProcess(appInfo.package_name)) {
                        DownloadTaskFactory.getInstance(getActivity()).resume(appInfo.package_name);
                    } else {
                        needUpdateList.add(appInfo);
                    }
                }
            }
            // Starts all new updates in one batch action. When every update was only resumed, no
            // action is built.
            if (needUpdateList.size() > 0) {
                PerformAction performAction = new PerformAction(needUpdateList.toArray(new ServerUpdateAppInfo[needUpdateList.size()]));
                performAction.getPerformOption().setFilter(false);
                mViewController.performClick(performAction);
            }
        }
    }

    /**
     * Ignores errors that arrive after the fragment is detached. Error code 1 shows the
     * account-info error, code 4 shows nothing, and any other code shows the out-of-date message.
     */
    private void onAuthErrorHandle(int errorCode) {
        if (!isAdded() || getActivity() == null) {
            return;
        }
        if (errorCode == 1) {
            AlertUtil.showDialog(getActivity(), getString(R.string.access_account_info_error));
        } else if (errorCode != 4) {
            AlertUtil.showDialog(getActivity(), getString(R.string.access_account_info_out_date));
        }
    }

    @Override public BaseRecyclerViewAdapter2 createRecyclerAdapter() {
        // The adapter constructor also creates mViewController, so both are ready together.
        mListAdapter = new MyGamesListAdapter(getActivity());
        return mListAdapter;
    }

    /**
     * The id and args are ignored, so each restartLoader(0, null, this) from the bus handlers
     * rebuilds the same page-type query with fresh data.
     */
    @Override public Loader<List<Blockable>> onCreateLoader(int id, Bundle args) {
        return new MyGamesAsyncLoader(getActivity(), mCheckerDbHelper, pageId);
    }

    /**
     * Left empty, so the adapter keeps showing the rows it last received when the loader is reset.
     */
    @Override public void onLoaderReset(Loader<List<Blockable>> loader) {

    }

    @Override public void onLoadFinished(Loader<List<Blockable>> loader, List<Blockable> data) {
        // The base class gets the result first, then the progress bar, the base empty view and the
        // hosted empty layout are all cleared before the branch below picks what to show.
        super.onLoadFinished(loader, data);
        hideProgress();
        hideEmptyView();
        emptyLayout.setVisibility(View.GONE);
        // A null result is treated the same as an empty one.
        if (data == null || data.isEmpty()) {
            GameSearchEmptyFragment gameSearchEmptyFragment = new GameSearchEmptyFragment();
            Bundle bundle = new Bundle();
            if (pageId == MyGameActivity.UPDATE_TYPE) { // 没有游戏更新的情况
                showEmptyView(getString(R.string.no_update_hint),
                        getResources().getDrawable(R.drawable.empty_update), null);
            } else {
                // The installed page shows a nested fragment instead of a plain empty view. Its
                // arguments carry the forward type, both source page names and the title.
                if (pageId == MyGameActivity.INSTALLED_TYPE) {
                    bundle.putString("url", "http://api-game.example/games/public/game/paytop");
                    bundle.putInt("forward_type", GameSearchEmptyFragment.TYPE_FROM_MY_GAMES);
                    bundle.putString("source_page", StatisticsUtil.getDefaultPageName("Page_my_games"));
                    bundle.putString("source_page_2", mSourcePage);
                    bundle.putString("title_name", getString(R.string.my_game_download_manage));
                    gameSearchEmptyFragment.setArguments(bundle);
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // Pops one entry once the back stack holds 10 or more, which keeps repeated
                    // empty loads from growing the stack without limit.
                    if (fm.getBackStackEntryCount() >= 10) { fm.popBackStack(); }
                    FragmentTransaction transaction = fm.beginTransaction();
                    emptyLayout.setVisibility(View.VISIBLE);
                    transaction.replace(R.id.empty_layout, gameSearchEmptyFragment);
                    // Allowing state loss keeps the commit from throwing when the load finishes
                    // after the activity has saved its state.
                    transaction.commitAllowingStateLoss();
                } else {
                    // The subscribed page asks for a token only to choose the message: an empty
                    // token shows the login prompt, any other token shows the no-subscriptions
                    // hint. Errors are only printed, and the subscription is tracked through
                    // addDisposable.
                    addDisposable(FetchToken.from(getContext()).fetch(false)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String token) throws Exception {
                                    if (TextUtils.isEmpty(token)) {
                                        showEmptyView(getString(R.string.unlogin_tips),
                                                getResources().getDrawable(R.drawable.ic_tap_to_login), null);
                                    } else {
                                        showEmptyView(getString(R.string.no_subscribed_hint),
                                                getResources().getDrawable(R.drawable.empty_subscribed), null);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }));
                }
            }
        } else {
            // The buckets are cleared before they are refilled, so a reload never duplicates rows.
            // Items of any other type are dropped.
            mUpdateAppBlockList.clear();
            mInstalledAppBlockList.clear();
            mPreInstallAppBlockList.clear();
            final List<Blockable> dataList = new ArrayList<>();
            for (Blockable item : data) {
                if (item instanceof DownloadWrapper) {
                    mPreInstallAppBlockList.add(item);
                } else if (item instanceof ServerUpdateAppInfo) {
                    mUpdateAppBlockList.add(item);
                } else if (item instanceof MineAppItem) {
                    mInstalledAppBlockList.add(item);
                }
            }
            // The display order is fixed as pre-install, then update, then installed, whatever
            // order the loader returned. Example: a loader list of updates U1, U2 and installed I1
            // stays U1, U2, I1, while subscribed wrappers always come first.
            if (!mPreInstallAppBlockList.isEmpty()) {
                dataList.addAll(mPreInstallAppBlockList);
            }
            if (!mUpdateAppBlockList.isEmpty()) {
                dataList.addAll(mUpdateAppBlockList);
            }
            if (!mInstalledAppBlockList.isEmpty()) {
                dataList.addAll(mInstalledAppBlockList);
            }
            // Deferred until the UI is idle. The update-all menu, the progress bar and the new
            // rows then change together, and the captured dataList is the only list handed to the
            // adapter.
            ui().runWhenUiIdle(new Runnable() {
                @Override
                public void run() {
                    setupUpdateAllMenu(mUpdateAppBlockList);
                    hideProgress();
                    swapData(dataList);
                }
            });
        }
    }

    /**
     * Binds the three row kinds and routes every button click through the fragment's shared
     * ViewController. Rows are tagged with package names, so the fragment can find them later for
     * button refreshes.
     */
    class MyGamesListAdapter extends BaseRecyclerViewAdapter2<Blockable> {
        protected LayoutInflater inflater;
        protected FragmentActivity activity;

        public MyGamesListAdapter(FragmentActivity activity) {
            this.inflater = LayoutInflater.from(activity);
            this.activity = activity;
            // Assigns the fragment's mViewController as a side effect, so the fragment's click and
            // refresh paths depend on this constructor having run.
            mViewController = new ViewController(activity, new ViewControllerPageInfo());
            // Statistics page info passed as given. The page name comes from the fragment, which
            // was set in onCreate before the adapter was created.
            mViewController.setStatisticPageInfo(new int[] {0, 11, 0});
            mViewController.setStatisticWdmPageName(getPageName());
        }

        public ViewController getViewController() {
            return mViewController;
        }

        @Override
        public BaseViewHolder2 onCreateItemViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder2 holder = null;
            if (viewType == MINE_VIEW_TYPE.UPDATE_VIEW_TYPE) {
                View view = inflater.inflate(R.layout.common_expand_appitem_view, parent, false);
                ImageView icon;
                FrameLayout bottomLayout;
                FrameLayout middleLayout;
                FrameLayout buttonLayout;
                TextView titleTv, sizeTv, contentTv, leftTv, rightTv;
                CheckBox publishDateCk;
                CirProButton downLoadBtn;

                bottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
                middleLayout = (FrameLayout) view.findViewById(R.id.middle_layout_fl);
                buttonLayout = (FrameLayout) view.findViewById(R.id.btn_layout);

                // The bottom frame holds the update description. bindUpdateItem shows it only
                // while the row's publish-date checkbox is checked.
                inflater.inflate(R.layout.update_bottom_layout, bottomLayout, true);
                contentTv = (TextView) bottomLayout.findViewById(R.id.content);

                leftTv = (TextView) bottomLayout.findViewById(R.id.tv_left);
                // Both side labels are hidden here and never shown by the binding code.
                leftTv.setVisibility(View.GONE);
                rightTv = (TextView) bottomLayout.findViewById(R.id.tv_right);
                rightTv.setVisibility(View.GONE);

                inflater.inflate(R.layout.update_middle_layout, middleLayout, true);
                titleTv = (TextView) middleLayout.findViewById(R.id.title);
                sizeTv = (TextView) middleLayout.findViewById(R.id.size);
                publishDateCk = (CheckBox) middleLayout.findViewById(R.id.publish_time);

                inflater.inflate(R.layout.install_btn_layout, buttonLayout, true);
                downLoadBtn = (CirProButton) view.findViewById(R.id.btnInstall);
                icon = (ImageView) view.findViewById(R.id.icon);

                // The holder is created before its view references are filled in. Every field is
                // set before the holder is returned.
                holder = new UpdateViewHolder(view, true);
                ((UpdateViewHolder) holder).bottomLayout = bottomLayout;
                ((UpdateViewHolder) holder).contentView = contentTv;
                ((UpdateViewHolder) holder).leftView = leftTv;
                ((UpdateViewHolder) holder).rightView = rightTv;
                ((UpdateViewHolder) holder).titleView = titleTv;
                ((UpdateViewHolder) holder).sizeView = sizeTv;
                ((UpdateViewHolder) holder).publishTimeBox = publishDateCk;
                ((UpdateViewHolder) holder).btnInstall = downLoadBtn;
                ((UpdateViewHolder) holder).icon = icon;
            } else if (viewType == MINE_VIEW_TYPE.INSTALLED_VIEW_TYPE) {
                View view = inflater.inflate(R.layout.common_appitem_view_installed, parent, false);
                // name
                TextView titleTv = (TextView) view.findViewById(R.id.txt1);
                // install button
                CirProButton downLoadBtn = (CirProButton) view
                        .findViewById(R.id.btnInstall);
                downLoadBtn.showText(true, false);
                // Installed rows use the default button colours because their button launches the
                // game instead of downloading.
                ButtomUtils.setBackgroundAndTextColor(downLoadBtn.getTextView(),
                        R.color.btn_default, false);
                // icon
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                // describe
                TextView descTv = (TextView) view.findViewById(R.id.txt2);

                holder = new InstalledViewHolder(view);
                ((InstalledViewHolder) holder).titleView = titleTv;
                ((InstalledViewHolder) holder).btnInstall = downLoadBtn;
                ((InstalledViewHolder) holder).icon = icon;
                ((InstalledViewHolder) holder).versionView = descTv;
            } else if (viewType == MINE_VIEW_TYPE.PRE_INSTALL_VIEW_TYPE_3Line ||  viewType == MINE_VIEW_TYPE.PRE_INSTALL_VIEW_TYPE_2Line) {
                // Rows with an empty recommend_desc use the two-line layout, which has no third
                // text line.
                boolean isTwoLine = viewType == MINE_VIEW_TYPE.PRE_INSTALL_VIEW_TYPE_2Line;
                View view;
                if(isTwoLine){
                    view = inflater.inflate(R.layout.common_appitem_view_subscribed_2line, parent, false);
                }else {
                    view = inflater.inflate(R.layout.common_appitem_view_subscribed, parent, false);
                }
                ImageView subscribedTagIv = (ImageView) view.findViewById(R.id.subscribed_tag);
                // name
                TextView titleTv = (TextView) view.findViewById(R.id.txt1);
                // install button
                CirProButton downLoadBtn = (CirProButton) view
                        .findViewById(R.id.btnInstall);
                downLoadBtn.showText(true, false);
                // icon
                ImageView icon = (ImageView) view.findViewById(R.id.icon);
                // size and downloads
                TextView descTv = (TextView) view.findViewById(R.id.txt2);

                PreInstallViewHolder preInstallViewHolder = new PreInstallViewHolder(view);
                preInstallViewHolder.titleView = titleTv;
                preInstallViewHolder.btnInstall = downLoadBtn;
                preInstallViewHolder.icon = icon;
                preInstallViewHolder.descView = descTv;
                // recommendView stays null for two-line holders. This holds only because
                // getItemViewType sends every item with a non-empty recommend_desc to the
                // three-line type, and only then does bindPreInstallItem write to it.
                if(!isTwoLine)
                    preInstallViewHolder.recommendView = (TextView) view.findViewById(R.id.txt3);
                preInstallViewHolder.subscribedTag = subscribedTagIv;
                holder = preInstallViewHolder;
            }
            return holder;
        }

        @Override
        public void onBindItemViewHolder(BaseViewHolder2 viewHolder, int position) {
            // The casts below depend on onCreateItemViewHolder having built the matching holder
            // class for each view type.
            int itemViewType = viewHolder.getItemViewType();
            switch (itemViewType) {
                case MINE_VIEW_TYPE.UPDATE_VIEW_TYPE:
                    bindUpdateItem((UpdateViewHolder) viewHolder, position);
                    break;
                case MINE_VIEW_TYPE.PRE_INSTALL_VIEW_TYPE_3Line:
                case MINE_VIEW_TYPE.PRE_INSTALL_VIEW_TYPE_2Line:
                    bindPreInstallItem((PreInstallViewHolder) viewHolder, position);
                    break;
                case MINE_VIEW_TYPE.INSTALLED_VIEW_TYPE:
                    bindInstalledItem((InstalledViewHolder) viewHolder, position);
                    break;
                default:
                    break;
            }
        }

        /**
         * Rows whose pre-install version type is 4 show size and download count and get an install
         * button. Every other type shows subscriber count and sale time: type 3 adds the
         * subscribed tag and an install button, and the rest get a disabled subscribed label.
         */
        private void bindPreInstallItem(PreInstallViewHolder holder, int position) {
            final Blockable baseItem = getDataItemByViewPosition(position);
            if (baseItem == null || !(baseItem instanceof DownloadWrapper))
                return;
            final DownloadWrapper wrapper = (DownloadWrapper) baseItem;
            holder.titleView.setText(wrapper.getAppName());
            String descStr;
            int preInstallVersionType = wrapper.getTaskProperty()
                    .getPreInstallVersionType();
            if (preInstallVersionType == 4) {
                //  设置未预约未预购的游戏的descStr
                String descSizeStr = wrapper.getFileSize() == 0 ?  "" :
                        FormatUtil.fileSizeFormat(wrapper.getFileSize(),
                                activity.getResources().getStringArray(R.array.sizeUnit));
                // When the file size is 0 the size part is empty, so the description starts with a
                // single space before the download count.
                String descDownloadStr = String.format("%s%s",
                        FormatUtil.formatAppDownloadCounts(getContext(),
                                wrapper.getAppStructItem().download_count),
                        getContext().getResources().getString(R.string.user_downloaded));
                descStr = descSizeStr + " " + descDownloadStr;
                holder.descView.setText(descStr);
                holder.subscribedTag.setVisibility(View.GONE);
                setBtnInstall(holder, position, wrapper);
            } else {
                //  设置已经预购|预约的descStr    subscribe_number = 有%s人预约
                String numStr = String.format(getContext().getResources().getString(R.string.subscribe_number),
                        FormatUtil.formatAppDownloadCountsForSubscribe(getContext(), wrapper.getAppStructItem().subscribe_count));
                // The subscriber text is built first and then passed to a second formatter
                // together with the raw count, which returns the text to display.
                numStr = FormatUtil.formatLessThan1000ForSubscribe(getContext(), wrapper.getAppStructItem().subscribe_count, numStr);
                //  subscription_sale_time = %s发售
                String timeStr = wrapper.getAppStructItem().sale_time == 0 ? "" :
                        FormatUtil.formatSubscribeSaleTime(wrapper.getAppStructItem().sale_time) +
                                getContext().getResources().getString(R.string.subscription_sale_time);
                // A sale_time of 0 gives an empty time part, which leaves a trailing space after
                // the subscriber text.
                descStr = numStr + " " + timeStr;
                holder.descView.setText(descStr);
                // Types 3 and 5 share one holder class and can recycle each other's rows, so the
                // tag visibility is set on both paths.
                if (preInstallVersionType == 3) {
                    holder.subscribedTag.setVisibility(View.VISIBLE);
                    setBtnInstall(holder, position, wrapper);
                } else {
                    holder.subscribedTag.setVisibility(View.GONE);
                    setBtnSubscribed(holder);
                }
            }

            // Only three-line rows reach this with a non-empty value, and every three-line row has
            // one, so recycled rows always get their recommend text overwritten.
            if (!TextUtils.isEmpty(wrapper.getAppStructItem().recommend_desc)) {
                holder.recommendView.setText(wrapper.getAppStructItem().recommend_desc);
            }
            // The converted info is used only for the exposure event and the click statistics. The
            // click listener below converts the wrapper again for navigation.
            final ServerUpdateAppInfo info = ServerUpdateAppInfo.toServerUpdateAppInfo(getContext(), wrapper.getAppStructItem());
            doExp("pre_install_on_my_game_exposure", info, getPageName(), position);
            ImageUtil.load(wrapper.getIcon(), holder.icon, ImageUtil.RADIUS_CORNER_8);

            // Package-name tag used by updateBtn and updateItemByPackage to find this row with
            // findViewWithTag.
            holder.itemView.setTag(wrapper.getPackageName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServerUpdateAppInfo appInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(getOuterFragment().getContext(), wrapper.getAppStructItem());
                    jumpToDetailFragment(appInfo);
                    StatisticsManager.instance().onEventOnlyForUXIP("my_game_click", getPageName(),
                            StatisticsUtil.buildMyAppClick(info, position,
                                    "subscribed"));
                }
            });
        }

        /**
         * The click listener stamps statistics fields on the app struct, marks it as a
         * pre-install, and sends a pre-install action through the shared controller. The last line
         * draws the button's current download state right away.
         */
        private void setBtnInstall(PreInstallViewHolder holder, final int position, final DownloadWrapper wrapper) {
            holder.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wrapper.getAppStructItem() != null) {
                        wrapper.getAppStructItem().page_info = mPageInfo;
                        wrapper.getAppStructItem().install_page = mPageName;
                        wrapper.getAppStructItem().source_page = "Page_myapp";
                        wrapper.getAppStructItem().click_pos = position + 1;
                    }
                    AppStructItem appStructItem = wrapper.getAppStructItem();
                    appStructItem.isPreInstall = true;
                    PerformAction performAction = new PerformAction(appStructItem);
                    performAction.setPreInstallPkg(true);
                    mViewController.performClick(performAction);
                }
            });
            mViewController.changeViewDisplay(wrapper, null, true, holder.btnInstall);
        }

        /**
         * Clears the click listener because the holder may have been used for an installable row
         * before. Without this, a recycled listener could start an install from a subscribed-only
         * row.
         */
        private void setBtnSubscribed(PreInstallViewHolder holder) {
            TextView textView = holder.btnInstall.getTextView();
            textView.setText(getContext().getString(R.string.subscribe_subscribed));
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            holder.btnInstall.showText(true, false);
            holder.btnInstall.setOnClickListener(null);
            textView.setEnabled(true);
            ButtomUtils.setUnableButton(holder.btnInstall.getTextView());
        }


        /**
         * Example of the size line: for a 100 MB game with a 20 MB patch, the full size is shown
         * struck through followed by the patch size. An already downloaded package shows the
         * struck-through size followed by the downloaded label instead.
         */
        private void bindUpdateItem(UpdateViewHolder holder, int position) {
            final Blockable baseItem = getDataItemByViewPosition(position);
            if (baseItem == null || !(baseItem instanceof ServerUpdateAppInfo))
                return;
            final ServerUpdateAppInfo info = (ServerUpdateAppInfo) baseItem;
            doExp("game_update_exp", info, getPageName(), position);
            ImageUtil.load(info.icon, holder.icon, ImageUtil.RADIUS_CORNER_8);
            holder.titleView.setText(info.name);
            if (AppDownloadHelper.isDownloaded(info.package_name, info.version_code)) {
                holder.sizeView.setText(getLinedString(FormatUtil
                        .fileSizeFormat(info.size, activity.getResources().getStringArray(R.array.sizeUnit)),
                        activity.getText(R.string.update_downloaded)));
            } else {
                if(info.existDeltaUpdate()) {
                    holder.sizeView.setText(getLinedString(FormatUtil
                            .fileSizeFormat(info.size, activity.getResources().getStringArray(R.array.sizeUnit)),
                            FormatUtil.fileSizeFormat(info.version_patch_size, activity.getResources().getStringArray(R.array.sizeUnit))));
                }else{
                    holder.sizeView.setText(FormatUtil
                            .fileSizeFormat(info.size, activity.getResources().getStringArray(R.array.sizeUnit)));
                }
            }
            String publishDate = DateTimeUtils.formatTimeStampString(activity,
                    info.version_create_time, 0);
            holder.publishTimeBox.setText(activity.getString(
                    R.string.publish_date_version_format, publishDate, info.version_name));
            // The old listener is removed before setChecked. Otherwise restoring the checkbox on a
            // recycled row would fire the previous row's listener and overwrite that item's
            // isChecked.
            holder.publishTimeBox.setOnCheckedChangeListener(null);
            holder.publishTimeBox.setChecked(info.isChecked);
            if (info.isChecked) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
            }
            holder.publishTimeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The expanded state is stored on the data item, so it survives scrolling and
                    // rebinding.
                    info.isChecked = isChecked;
                    if (info.isChecked) {
                        holder.bottomLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.bottomLayout.setVisibility(View.GONE);
                    }
                }
            });
            // Falls back to a fixed string when the server gave no update description.
            holder.contentView.setText(TextUtils.isEmpty(info.update_description) ? activity.getString(R.string.no_update_description) : info.update_description);
            holder.itemView.setTag(info.package_name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDetailFragment(info);
                    StatisticsManager.instance().onEventOnlyForUXIP("my_game_click", getPageName(),
                            StatisticsUtil.buildMyAppClick(info, position,
                                    pageId == MyGameActivity.INSTALLED_TYPE ? "installed" : (pageId == MyGameActivity.UPDATE_TYPE ? "" : "subscribed")));
                }
            });

            holder.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.getAppStructItem() != null) {
                        info.getAppStructItem().page_info = mPageInfo;
                        info.getAppStructItem().install_page = mPageName;
                        info.getAppStructItem().source_page = "Page_myapp";
                        info.getAppStructItem().click_pos = position + 1;
                    }
                    mViewController.performClick(new PerformAction(info));
                }
            });
            // Draws the button for the item's current download or install state right away. Later
            // changes arrive through updateDownloadState.
            mViewController.changeViewDisplay(info, null, true, holder.btnInstall);
        }

        private void bindInstalledItem(InstalledViewHolder holder, int position) {
            final Blockable baseItem = getDataItemByViewPosition(position);
            if (baseItem == null || !(baseItem instanceof MineAppItem))
                return;
            final MineAppItem item = (MineAppItem) baseItem;
            // MineAppItems without update info are not bound at all.
            if (item.updateAppInfo == null)
                return;
            doExp("my_game_exp", item.updateAppInfo, getPageName(), position);
            holder.titleView.setText(item.updateAppInfo.name);
            // The version line is empty when version_name is empty. Otherwise the game-manager
            // version format is filled with it.
            holder.versionView.setText(TextUtils.isEmpty(item.updateAppInfo.version_name) ? "" :
                    String.format(activity.getString(R.string.game_manager_version), item.updateAppInfo.version_name));
            ImageUtil.load(item.updateAppInfo.icon, holder.icon, ImageUtil.RADIUS_CORNER_8);
            mViewController.changeViewDisplay(item.updateAppInfo, null, true, holder.btnInstall);
            holder.btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button opens the game instead of downloading it, and then reports the
                    // activity task when the fragment was opened with an activity id.
                    ViewController.launchAppIfPossible(activity,
                            item.updateAppInfo.package_name, null);
                    doActivityTask();
                }
            });

            holder.itemView.setTag(item.updateAppInfo.package_name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsManager.instance().onEventOnlyForUXIP("my_game_click", getPageName(),
                            StatisticsUtil.buildMyAppClick(item.updateAppInfo, position,
                                    pageId == MyGameActivity.INSTALLED_TYPE ? "installed" : "subscribed"));
                    jumpToDetailFragment(item.updateAppInfo);
                }
            });
        }

        /**
         * Skips null info. The dedupe is keyed only on package name, not on the event id, so the
         * first exposure sent for a package suppresses every later event for that package.
         */
        private void doExp(String eventId, final ServerUpdateAppInfo info, String pageName, final int position) {
            if (info == null)
                return;
            if (!mExpData.contains(info.package_name)) {
                mExpData.add(info.package_name);
                StatisticsManager
                        .instance().onEventOnlyForUXIP(eventId, pageName,
                        StatisticsUtil.buildMyAppExp(info, position,
                                pageId == MyGameActivity.INSTALLED_TYPE ? "installed" : (pageId == MyGameActivity.UPDATE_TYPE ? "" : "subscribed")));
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Header and footer positions are checked first. Every other position is typed by its
            // data item, and unknown items get 0.
            if (hasHeader() && position == 0) {
                return VIEW_TYPE.HEADER;
            } else if (hasFooter() && position == getItemCount() - 1) {
                return VIEW_TYPE.FOOTER;
            }
            final Blockable baseItem = getDataItemByViewPosition(position);
            if (baseItem instanceof MineAppItem) {
                return MINE_VIEW_TYPE.INSTALLED_VIEW_TYPE;
            } else if (baseItem instanceof ServerUpdateAppInfo) {
                return MINE_VIEW_TYPE.UPDATE_VIEW_TYPE;
            } else if (baseItem instanceof DownloadWrapper) {
                DownloadWrapper wrapper = (DownloadWrapper) baseItem;
                // Example: a wrapper whose recommend_desc is empty gets type 6 (two-line). Any
                // non-empty text gets type 5 (three-line).
                if (TextUtils.isEmpty(wrapper.getAppStructItem().recommend_desc)) {
                    return MINE_VIEW_TYPE.PRE_INSTALL_VIEW_TYPE_2Line;
                } else {
                    return MINE_VIEW_TYPE.PRE_INSTALL_VIEW_TYPE_3Line;
                }
            }
            return 0;
        }

        /**
         * Null info does nothing. A non-empty activity_id opens the activity page. Otherwise the
         * game details page opens with the item's url, name, id, version status and the
         * page-source info for statistics.
         */
        private void jumpToDetailFragment(final ServerUpdateAppInfo info) {
            if (info != null) {
                if (!TextUtils.isEmpty(info.getAppStructItem().activity_id)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", info.getAppStructItem().activity_id);
                    bundle.putBoolean("perform_internal", false);
                    Navigation.toActivity(getContext(), bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", info.url);
                    bundle.putString("title_name", info.name);
                    UxipPageSourceInfo uxipSourceInfo = StatisticsUtil.getUxipPageSourceInfo("Page_my_games");
                    bundle.putString("app.id", "" + info.id);
                    bundle.putInt("version.status", info.getAppStructItem().version_status);
                    bundle.putParcelable("uxip_page_source_info", uxipSourceInfo);
                    GameDetailsActivity.to(getActivity(), bundle);
                }
            }
        }

        /**
         * getItemViewType returns these values, and both the create and bind switches rely on
         * them. Types 5 and 6 share PreInstallViewHolder.
         */
        public class MINE_VIEW_TYPE extends VIEW_TYPE {
            public static final int UPDATE_VIEW_TYPE = 2;
            public static final int INSTALLED_VIEW_TYPE = 3;
            public static final int PRE_INSTALL_VIEW_TYPE_3Line = 5;
            public static final int PRE_INSTALL_VIEW_TYPE_2Line = 6;
        }

        /**
         * Example: old "100 MB" and new "20 MB" give "100 MB 20 MB", with a strikethrough over
         * characters 0 to 6 only. An empty old string gets no span.
         */
        private SpannableString getLinedString(CharSequence oldString, CharSequence newString) {
            String text = String.format("%s %s", oldString, newString);
            SpannableString spannableString = new SpannableString(text);
            if (!TextUtils.isEmpty(oldString)) {
                spannableString.setSpan(new StrikethroughSpan(), 0, oldString.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        }

        /**
         * Lets listeners inside the adapter reach the fragment's context when they need it.
         */
        final MyGamesFragment getOuterFragment() {
            return MyGamesFragment.this;
        }

        /**
         * Built only for the update view type. The left and right labels are kept hidden.
         */
        class UpdateViewHolder extends BaseViewHolder2 {
            ImageView icon;
            CirProButton btnInstall;
            FrameLayout bottomLayout;
            TextView titleView;
            TextView sizeView;
            CheckBox publishTimeBox;
            TextView contentView;
            TextView leftView;
            TextView rightView;

            public UpdateViewHolder(View itemView, boolean isNeedListener) {
                super(itemView, isNeedListener);
            }
        }

        class InstalledViewHolder extends BaseViewHolder2 {
            ImageView icon;
            CirProButton btnInstall;
            TextView titleView;
            TextView versionView;

            public InstalledViewHolder(View itemView) {
                super(itemView, true);
            }
        }

        /**
         * recommendView is null for two-line rows.
         */
        class PreInstallViewHolder extends BaseViewHolder2 {
            ImageView icon;
            CirProButton btnInstall;
            TextView titleView;
            TextView descView;
            TextView recommendView;
            ImageView subscribedTag;

            public PreInstallViewHolder(View itemView) {
                super(itemView, true);
            }
        }
    }

    /**
     * Every download, progress, install, patch and payment change redraws the matching row's
     * button. A fetch change with error code 123001 on the update page removes the row instead.
     */
    protected State.StateCallbackAdapter downloadCallback = new State.StateCallbackAdapter() {
        public void onDownloadStateChanged(DownloadWrapper wrapper) {
            updateDownloadState(wrapper);
        }

        public void onDownloadProgress(DownloadWrapper wrapper) {
            updateDownloadState(wrapper);
        }

        public void onInstallStateChange(DownloadWrapper wrapper) {
            updateDownloadState(wrapper);
        }

        public void onFetchStateChange(DownloadWrapper wrapper) {
            // Only on the update page. Other pages redraw the button even for this error code.
            if (wrapper.getErrorCode() == 123001 && pageId == MyGameActivity.UPDATE_TYPE) {
                notifySizeRemoveChange(wrapper.getPackageName());
            } else {
                updateDownloadState(wrapper);
            }
        }

        public void onPatchStateChange(DownloadWrapper wrapper) {
            updateDownloadState(wrapper);
        }

        public void onPaymentStateChange(DownloadWrapper wrapper) {
            updateDownloadState(wrapper);
        }
    };

    protected void updateDownloadState(DownloadWrapper wrapper) {
        // Stops at the first row whose package matches the event. Only update and pre-install rows
        // are checked, so installed MineAppItem rows are not refreshed by download callbacks.
        MyGamesListAdapter recyclerViewAdapter = (MyGamesListAdapter) getRecyclerViewAdapter();
        if (recyclerViewAdapter != null) {
            // 只更新一个
            for (int i = 0; i <= recyclerViewAdapter.getDataItemCount(); i++) {
                Blockable baseItem = recyclerViewAdapter.getDataItemByViewPosition(i);
                if (baseItem != null && baseItem instanceof ServerUpdateAppInfo) {
                    if (updateBtn(wrapper, ((ServerUpdateAppInfo) baseItem).package_name)) {
                        break;
                    }
                } else if (baseItem != null && baseItem instanceof DownloadWrapper) {
                    if (updateBtn(wrapper, ((DownloadWrapper) baseItem).getPackageName())) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns true whenever the package matches, even when the row is off-screen and has no view.
     * The caller's scan stops either way, and the update-all menu is recomputed on every match.
     */
    private boolean updateBtn(DownloadWrapper wrapper, String packageName) {
        if (!TextUtils.isEmpty(packageName) && packageName.equals(wrapper.getPackageName())) {
            View view = getRecyclerView().findViewWithTag(packageName);
            if (view != null) {
                // Redraws only this row's button from the wrapper's live state, without rebinding
                // the whole row.
                CirProButton btnInstall = (CirProButton) view.findViewById(R.id.btnInstall);
                ((MyGamesListAdapter) getRecyclerViewAdapter()).getViewController()
                        .changeViewDisplayNotSkipUi(wrapper, btnInstall);
            }
            setupUpdateAllMenu(mUpdateAppBlockList);
            return true;
        }
        return false;
    }

    /**
     * Like updateDownloadState, but it redraws from the row's AppStructItem instead of a download
     * wrapper, with the third argument false. The scan stops at the first package match whether or
     * not the row is on screen.
     */
    protected void updateItemByPackage(String packageName) {
        if (mListAdapter != null) {
            for (int i = 0; i < mListAdapter.getDataItemCount(); i++) {
                Blockable baseItem = mListAdapter.getDataItemByViewPosition(i);
                if (baseItem != null && baseItem instanceof ServerUpdateAppInfo) {
                    ServerUpdateAppInfo appInfo = (ServerUpdateAppInfo) (baseItem);
                    if (!TextUtils.isEmpty(appInfo.package_name)
                            && appInfo.package_name.equals(packageName)) {
                        View view = getRecyclerView().findViewWithTag(appInfo.package_name);
                        if (view != null) {
                            CirProButton btnInstall = (CirProButton) view
                                    .findViewById(R.id.btnInstall);
                            ((MyGamesListAdapter) getRecyclerViewAdapter()).getViewController()
                                    .changeViewDisplay(appInfo.getAppStructItem(),
                                            null,
                                            false,
                                            btnInstall);
                        }
                        break;
                    }
                } else if (baseItem != null && baseItem instanceof DownloadWrapper) {
                    DownloadWrapper wrapper = (DownloadWrapper) (baseItem);
                    String downLoadPkgname = wrapper.getPackageName();
                    if (!TextUtils.isEmpty(downLoadPkgname)
                            && downLoadPkgname.equals(packageName)) {
                        View view = getRecyclerView().findViewWithTag(downLoadPkgname);
                        if (view != null) {
                            CirProButton btnInstall = (CirProButton) view
                                    .findViewById(R.id.btnInstall);
                            ((MyGamesListAdapter) getRecyclerViewAdapter()).getViewController()
                                    .changeViewDisplay(wrapper.getAppStructItem(),
                                            null,
                                            false,
                                            btnInstall);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 移除指定包名的更新项，未找到时刷新其下载按钮
     */
    private void notifySizeRemoveChange(String packageName) {
        if (mListAdapter != null) {
            // Works on the adapter's own data list, so the removal changes what the adapter shows.
            List<Blockable> blockableList = mListAdapter.getDataList();
            boolean isRemove = false;
            int position = -1;
            for (int i = 0; i < blockableList.size(); i++) {
                Blockable blockable = blockableList.get(i);
                if (blockable instanceof ServerUpdateAppInfo) {
                    ServerUpdateAppInfo appInfo = (ServerUpdateAppInfo) blockable;
                    if (appInfo.package_name.equals(packageName)) {
                        // The same item is also removed from mUpdateAppBlockList, so update-all
                        // and the bus handlers stop seeing it. The index i is kept for the
                        // notifyItemRemoved call.
                        isRemove = blockableList.remove(blockable);
                        if (isRemove) {
                            mUpdateAppBlockList.remove(appInfo);
                            position = i;
                        }
                        // Only the first update row with this package is handled.
                        break;
                    }
                }
            }
            if (isRemove) {
                mListAdapter.notifyItemRemoved(position);
            } else {
                // When no update row was removed, the package's download wrapper, if any, is used
                // to refresh its button instead.
                DownloadWrapper wrapper = DownloadTaskFactory.getInstance(getActivity())
                        .getWrapperByPackageName(packageName);
                if (wrapper != null) {
                    updateDownloadState(wrapper);
                }
            }
            // Runs after either branch: an emptied list on the update page shows the no-update
            // empty view.
            if (blockableList.isEmpty() && pageId == MyGameActivity.UPDATE_TYPE) {
                showEmptyView(getString(R.string.no_update_hint),
                        getResources().getDrawable(R.drawable.empty_update), null);
            }
        }
    }

    private void doActivityTask() {
        // Sends a report only when the fragment was opened with an activity id and both the id and
        // the task ids are non-empty. The content argument is optional.
        if (getArguments().containsKey(MY_GAME_ACTIVITY_ID)) {
            String activityId = getArguments().getString(MY_GAME_ACTIVITY_ID);
            String taskIds = getArguments().getString(MY_GAME_TASK_IDS);
            String content = getArguments().getString(MY_GAME_CONTENT);
            if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(taskIds)) {
                reportFinishTask(getActivity(), activityId, taskIds, content);
            }
        }
    }

    /**
     * The activity id is placed in the request path, and task_ids and the optional content are
     * sent as parameters. Both the response and any error are ignored, and the call is tracked
     * through addDisposable.
     */
    public void reportFinishTask(Context context, String activityId, String taskIds, String content) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("task_ids", taskIds);
        if (!TextUtils.isEmpty(content)) {
            parameters.put("content", content);
        }
        addDisposable(Api.gameService()
                .request2Oauth(context, "/games/oauth/activity/task/do/" + activityId, parameters)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String response) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    /**
     * Caches the last list in mApps. onStartLoading delivers the cache at once and reloads only
     * when content changed or nothing is cached. The result depends on pageId: installed games,
     * subscribed games, or updates.
     */
    public static class MyGamesAsyncLoader extends AsyncTaskLoader<List<Blockable>> {
        private List<Blockable> mApps;
        private UpdateCheckerDbHelper mUpdateCheckerDbHelper;
        private DownloadTaskDbHelper mTaskDbHelper;
        private int pageId;

        public MyGamesAsyncLoader(Context context, UpdateCheckerDbHelper dbHelper, int pageId) {
            super(context);
            mUpdateCheckerDbHelper = dbHelper;
            // Held but not used by any of the shown load paths.
            mTaskDbHelper = DownloadTaskDbHelper.getInstance(BaseApplication.getContext());
            this.pageId = pageId;
        }

        @Override public List<Blockable> loadInBackground() {
            // The cached list object is cleared and filled again in place.
            if (mApps == null) {
                mApps = new ArrayList<>();
            } else {
                mApps.clear();
            }
            switch (pageId) {
                case MyGameActivity.INSTALLED_TYPE: {
                    // Starts from every game in the update-check database.
                    List<ServerUpdateAppInfo> appInfoList = mUpdateCheckerDbHelper
                            .getAllUpdateInfo(getContext());
                    // 获取应用使用记录
                    List<UsageStats> usageStatses = AppUsageState.getPkgUsageList(getContext(), 4);
                    // Filtered to games, then the updatable ones are removed. removeAll relies on
                    // the element type's equals to match entries.
                    List<ServerUpdateAppInfo> noUseServerGames = new ArrayList<>(appInfoList.size());
                    for (ServerUpdateAppInfo appInfo : appInfoList) {
                        if (appInfo.isGame()) {
                            noUseServerGames.add(appInfo);
                        }
                    }
                    noUseServerGames.removeAll(getServerUpdateAppInfos());
                    List<MineAppItem> mineAppItems = new ArrayList<>(noUseServerGames.size());
                    List<ServerUpdateAppInfo> useserverGames = new ArrayList<>(noUseServerGames.size());
                    // Each remaining game is matched with its usage stats by package name. It
                    // becomes a MineAppItem carrying its network traffic only when its
                    // ApplicationInfo can be found.
                    for (ServerUpdateAppInfo appInfo : noUseServerGames) {
                        for (UsageStats usageStats : usageStatses) {
                            if(appInfo.package_name.equals(usageStats.getPackageName())) {
                                ApplicationInfo applicationInfo = PackageManagerHelper.getApplicationInfo2(getContext(), usageStats.getPackageName());
                                if(applicationInfo != null) {
                                    long currentTraffic = AppUsageState.getAppNetWorkUsageState(applicationInfo);
                                    mineAppItems.add(new MineAppItem(appInfo, usageStats, currentTraffic));
                                    useserverGames.add(appInfo);
                                    // At most one item per game, built from the first matching
                                    // stats entry.
                                    break;
                                }
                            }
                        }
                    }
                    // Only items that have usage stats are sorted. Games with no usage are
                    // appended afterwards in database order, with null stats and 0 traffic.
                    Collections.sort(mineAppItems, USAGE_TIME_COMPARATOR);
                    noUseServerGames.removeAll(useserverGames);
                    for (ServerUpdateAppInfo appInfo : noUseServerGames) {
                        mineAppItems.add(new MineAppItem(appInfo, null, 0L));
                    }
                    // Example: games A, B and C, where B has an update and only A has usage stats,
                    // give the list B (update), A, C.
                    mApps.addAll(getServerUpdateAppInfos());
                    mApps.addAll(mineAppItems);
                    break;
                }
                case MyGameActivity.SUBSCRIBED_TYPE: {
                    // Runs blocking network calls on the loader's background thread.
                    mApps.addAll(getSubscribedGames());
                    break;
                }
                case MyGameActivity.UPDATE_TYPE: {
                    mApps.addAll(getServerUpdateAppInfos());
                    break;
                }
            }
            return mApps;
        }
        private List<DownloadWrapper> getSubscribedGames() {
            final List<DownloadWrapper> appList = new ArrayList<>();
            // Blocking call: the subscription list is fetched first, then each item's details one
            // at a time. Only a 200 code with a non-null value is used. A failed detail call
            // leaves that item out, so the list order follows the server's order minus failures.
            Api.gameService().request2MySubscribeList(getContext()).blockingSubscribe(new Consumer<Wrapper<List<SubscribeItem>>>() {
                @Override
                public void accept(Wrapper<List<SubscribeItem>> listWrapper) throws Exception {
                    if (listWrapper != null && listWrapper.getCode() == 200 && listWrapper.getValue() != null) {
                        for (final SubscribeItem item : listWrapper.getValue()) {
                            Api.gameService().getAppInfo(String.valueOf(item.appId)).blockingSubscribe(new Consumer<ResultModel<AppStructDetailsItem>>() {
                                @Override
                                public void accept(ResultModel<AppStructDetailsItem> appStructDetailsItem) throws Exception {
                                    AppStructDetailsItem appInfo = appStructDetailsItem.getValue();
                                    // A versionType of 1 changes the version status. The same
                                    // versionType value is also stored in the TaskProperty below.
                                    if (item.versionType == 1) { //设置版本状态为预约
                                        appInfo.version_status = Constants.Subscribe.SUBSCRIBE_TYPE;
                                    }
                                    if (item.activity != 0) {   //设置activity_id
                                        appInfo.activity_id = String.valueOf(item.activity);
                                    }
                                    //  设置下载次数、预约人数、发售时间
                                    appInfo.download_count = item.download_count;
                                    // The counts and the sale time come from the subscription
                                    // item, not from the detail response.
                                    appInfo.subscribe_count = item.subscribe_count;
                                    appInfo.sale_time = item.saleTime;
                                    //  设置推荐语 用于区分两行三行样式
                                    appInfo.recommend_desc = item.recommend_desc;

                                    // bindPreInstallItem reads this value later to pick the row
                                    // style and button.
                                    TaskProperty taskProperty = new TaskProperty()
                                            .setPreInstallVersionType(item.versionType);

                                    appList.add(new DownloadWrapper(appInfo, taskProperty));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
            return appList;
        }
        private List<ServerUpdateAppInfo<GameEntryInfo>> getServerUpdateAppInfos() {
            List<ServerUpdateAppInfo<GameEntryInfo>> serverList = mUpdateCheckerDbHelper
                    .getAllowUpdateInfo(getContext());
            // 按发布时间排序，并标记最后一项
            if (serverList != null && serverList.size() > 0) {
                // Example: creation times 100, 300, 200 sort to 300, 200, 100, and the entry with
                // time 100 gets isLast.
                Collections.sort(serverList, PUBLISH_TIME_COMPARATOR);
                if (serverList.size() > 0) {
                    serverList.get(serverList.size() - 1).isLast = true;
                }
            }
            return serverList;
        }

        /**
         * Empty hook: nothing is released for a list.
         */
        protected void releaseResult(List<Blockable> baseItems) {
        }

        @Override public void deliverResult(List<Blockable> data) {
            if (isReset()) {
                if (data != null) {
                    releaseResult(data);
                }
            }
            // The cache is swapped before delivery, so onStartLoading can hand out this result
            // later. Data is passed on only while the loader is started.
            List<Blockable> oldApps = mApps;
            mApps = data;

            if (isStarted()) {
                super.deliverResult(data);
            }
            if (oldApps != null) {
                releaseResult(oldApps);
            }
        }

        @Override protected void onStartLoading() {
            if (mApps != null) {
                deliverResult(mApps);
            }
            // The cached list has already been delivered above. A fresh load runs only when
            // content changed or nothing was cached.
            if (takeContentChanged() || mApps == null) {
                forceLoad();
            }
        }

        @Override protected void onStopLoading() {
            // Cancels any load in progress. The cached list is kept.
            cancelLoad();
        }

        @Override public void onCanceled(List<Blockable> baseItems) {
            super.onCanceled(baseItems);
            releaseResult(baseItems);
        }

        @Override protected void onReset() {
            super.onReset();
            onStopLoading();
            // Drops the cache, so the next start loads fresh data.
            if (mApps != null) {
                releaseResult(mApps);
                mApps = null;
            }
        }
    }


    /**
     * Registers four bus subscriptions, each ending when the hosting activity is destroyed. The
     * cast means the host must be a BaseActivity. Errors on every subscription are ignored.
     */
    private void onRegisterRxBus() {
        Bus.get().onMainThread(AppStateChangeEvent.class)
                .compose(((BaseActivity) getActivity()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<AppStateChangeEvent>() {
                    @Override
                    public void accept(AppStateChangeEvent event) {
                        // Only the update page reacts: the package's update row is removed, or its
                        // button is redrawn when no row was found.
                        if (pageId == MyGameActivity.UPDATE_TYPE) {
                            notifySizeRemoveChange(event.packageName);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        Bus.get().onMainThread(AppUpdateCheckEvent.class)
                .compose(((BaseActivity) getActivity()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<AppUpdateCheckEvent>() {
                    @Override
                    public void accept(AppUpdateCheckEvent event) {
                        // Only batch checks reload the whole list. Other update checks are ignored
                        // here.
                        if (event.property.isBatch) {
                            getLoaderManager().restartLoader(0, null, MyGamesFragment.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
        Bus.get().onMainThread(AppUpdateDBChangeEvent.class)
                .compose(((BaseActivity) getActivity()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<AppUpdateDBChangeEvent>() {
                    @Override
                    public void accept(AppUpdateDBChangeEvent event) {
                        // Operation -1 removes the matching update row on the update page only.
                        // Operation 0 redraws that row's button. Any other value reloads the whole
                        // list. Rows are matched by id against the last loaded update bucket.
                        if (event.operationType == -1) {
                            for (Blockable item : mUpdateAppBlockList) {
                                if (item instanceof ServerUpdateAppInfo) {
                                    ServerUpdateAppInfo appInfo = (ServerUpdateAppInfo) item;
                                    if (appInfo.id == event.id) {
                                        if (pageId == MyGameActivity.UPDATE_TYPE) {
                                            notifySizeRemoveChange(appInfo.package_name);
                                        }
                                        break;
                                    }
                                }
                            }
                        } else if (event.operationType == 0) {
                            for (Blockable item : mUpdateAppBlockList) {
                                if (item instanceof ServerUpdateAppInfo) {
                                    ServerUpdateAppInfo appInfo = (ServerUpdateAppInfo) item;
                                    if (appInfo.id == event.id) {
                                        updateItemByPackage(appInfo.package_name);
                                        break;
                                    }
                                }
                            }
                        } else {
                            getLoaderManager().restartLoader(0, null, MyGamesFragment.this);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });

        Bus.get().onMainThread(TaskFactoryEvent.class)
                .compose(((BaseActivity) getActivity()).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<TaskFactoryEvent>() {
                    @Override
                    public void accept(TaskFactoryEvent event) {
                        // Counts the listed updates that are not yet running as a non-history task
                        // with the same package and version code.
                        DownloadTaskFactory factory = DownloadTaskFactory.getInstance(getActivity().getApplicationContext());
                        List<DownloadWrapper> apps = factory.getProcessAppList(1);
                        int count = mUpdateAppBlockList.size();
                        for (Blockable item : mUpdateAppBlockList) {
                            if (item instanceof ServerUpdateAppInfo) {
                                ServerUpdateAppInfo updateApp = (ServerUpdateAppInfo) item;
                                for (DownloadWrapper app : apps) {
                                    if (app.isHistoryTask()) {
                                        continue;
                                    }
                                    if (updateApp.package_name.equals(app.getPackageName())
                                            && updateApp.version_code == app.getVersionCode()) {
                                        // Example: three updates, two of them matched by running
                                        // tasks, leave a count of 1.
                                        count--;
                                    }
                                }
                            }
                        }

                        // A text2 view inside the list is enabled only while at least one update
                        // is still left to start.
                        TextView updateAllTv = (TextView) getRecyclerView().findViewById(android.R.id.text2);
                        if (updateAllTv != null) {
                            updateAllTv.setEnabled(count > 0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }
}
