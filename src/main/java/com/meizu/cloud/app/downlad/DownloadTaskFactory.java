/*
 * Tracks app download and install tasks in memory and moves each one through its state machine.
 * Every DownloadWrapper sits in one of four sets by phase: mAwaiting holds tasks not auto-started,
 * mProduction active ones, mScrap failures and mWarehouse successful installs. Callers and helper
 * callbacks change a wrapper's state and call startWorkFlow. It posts to the main looper, merges
 * the report into the registered task with pushToProductionOrAwaiting and then, by state, notifies
 * listeners, drives the URL fetcher and the download and install helpers, sends statistics and
 * moves the task between sets. Tasks with property 1 or 3 are saved through DbHelperFacade on one
 * background thread and reloaded by tryResumeDownload; getInstance gives the process-wide instance
 * and clear drops it.
 */
package com.meizu.cloud.app.downlad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.meizu.cloud.account.MzAccountUtil;
import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.Installer;
import com.meizu.cloud.app.core.NotificationCenter;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.UpdateCheckerDbHelper;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.downlad.State.DownloadState;
import com.meizu.cloud.app.downlad.State.InstallState;
import com.meizu.cloud.app.downlad.State.StateEnum;
import com.meizu.cloud.app.event.DownloadTaskEvent;
import com.meizu.cloud.app.event.GameSDKServiceRecoveryEvent;
import com.meizu.cloud.app.event.TaskFactoryEvent;
import com.meizu.cloud.app.request.model.AccountInfoModel;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.DownloadInfo;
import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.HistoryVersions;
import com.meizu.cloud.app.settings.SettingsManager;
import com.meizu.cloud.app.utils.AlertUtil;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.DownloadIdentify;
import com.meizu.cloud.app.utils.FeedbackUtils;
import com.meizu.cloud.app.utils.IdentifyUtil;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.meizu.cloud.app.utils.recover.Recovery;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.statistics.CpdAppAdManager;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.exception.InterfaceNotExistException;
import com.meizu.flyme.appstore.appmanager.install.DownloadResult;
import com.meizu.flyme.foreground.Foreground;
import com.meizu.flyme.gamecenter.sp.SharedPrefer;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.ServiceUtils;
import com.ruiwei.rv.gamecenter.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DownloadTaskFactory {

    private static final String TAG = "DownloadTaskFactory";

    //等待中的下载任务
    //正在进行中的任务
    private CopyOnWriteArraySet<DownloadWrapper> mAwaiting = new CopyOnWriteArraySet<DownloadWrapper>();
    private CopyOnWriteArraySet<DownloadWrapper> mProduction = new CopyOnWriteArraySet<DownloadWrapper>();
    /**
     * Failed tasks, added by moveTaskToScrap. They stay listed only when the task property retains
     * error info, since startWorkFlow otherwise pops them again in the same turn.
     */
    private CopyOnWriteArraySet<DownloadWrapper> mScrap = new CopyOnWriteArraySet<DownloadWrapper>();
    /**
     * Tasks whose install succeeded, added by moveTaskToWarehouse; removeEndStateTask,
     * removeAllFinishTask and removePreviousTask take them out again.
     */
    private CopyOnWriteArraySet<DownloadWrapper> mWarehouse = new CopyOnWriteArraySet<DownloadWrapper>();
    /**
     * Each listener is paired with the TaskProperty filter that decides which tasks it hears. The
     * copy-on-write set lets a callback add or remove listeners while the notify loops run,
     * because iteration walks a snapshot.
     */
    private CopyOnWriteArraySet<Pair<State.StateEvent, TaskProperty>> mEventCallbacks = new CopyOnWriteArraySet<Pair<State.StateEvent, TaskProperty>>();
    private UrlFetcher mUrlFetcher;
    private AppDownloadHelper mDownloadHelper;
    private AppInstallHelper mAppInstallHelper;
    private Context mContext;
    private UpdateCheckerDbHelper mCheckerDbHelper;
    /**
     * Static and shared by every instance; it holds one SerialDisposable per pending runInIO job,
     * so clear can cancel jobs that have not run yet. Each job deletes its own entry once it ends.
     */
    private static CompositeDisposable singleDisposables = new CompositeDisposable();
    /**
     * Source page for statistics, set by the startWorkFlow overloads that take one. It is shared
     * by all tasks, so each report carries whatever value was set last.
     */
    private String mFromApp = null;
    private String mPageName = null;
    /**
     * One reusable delayed job that tryReportDownload reposts to debounce reports; mReportThread
     * is the worker thread it starts.
     */
    private ReportRunnable mReportRunnable;
    /**
     * Bound to the main looper, so every workflow turn, listener callback and delayed report runs
     * on the main thread, one after another in post order.
     */
    private Handler mMessageHandler;
    private Thread mReportThread;
    /**
     * Created on the first identity check that passes every gate in checkIdentity, with that
     * call's activity and package, and reused for all later checks.
     */
    private IdentifyUtil identifyUtil;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadTaskFactory sInstance = null;
    private DownloadTaskDbHelper mTaskDbHelper;
    private DbHelperFacade mDbHelperFacade;

    /**
     * Tasks waiting for the user to start an install. postToInstallQueue feeds the queue and the
     * observer set up in observeInstallQueue drains it.
     */
    private MutableLiveData<ConcurrentLinkedQueue<DownloadWrapper>> waitingInstallLiveData;

    // 安装/卸载结果回调
    private Installer.PackageStateObserver mPackageStateObserver = new Installer.PackageStateObserver() {
        // A returnCode of 1 is success. The success feedback is sent here when the state
        // transition is refused; otherwise the workflow sends it. A failure erases the download info and records the code before
        // the workflow runs, so listeners see the error code.
        @Override
        public void onPackageInstalled(DownloadWrapper downloadWrapper, int returnCode) {
            if (downloadWrapper == null) {
                return;
            }
            if (returnCode == 1) {
                if (downloadWrapper.setState(InstallState.INSTALL_SUCCESS)) {
                    startWorkFlow(null, downloadWrapper);
                } else {
                    feedbackDownload(downloadWrapper);
                }
                // The recovery event goes out only while Recovery says it has not been shown in
                // this app lifecycle. It is posted through the main handler so bus subscribers
                // receive it on the main thread.
                if (!Recovery.getInstance().isHasShownInCurrentAppLifecycle()) {
                    mMessageHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bus.get().post(new GameSDKServiceRecoveryEvent());
                        }
                    });
                }
                // An install of this one package also starts the service named by the intent
                // action. setPackage makes the intent explicit, which Android requires for
                // starting a service.
                if (downloadWrapper.getPackageName().equals("com.meizu.cloud")) {
                    Intent intent = new Intent("com.meizu.cloud.service.MzCloudService");
                    intent.setPackage("com.meizu.cloud");
                    ServiceUtils.safeStartService(mContext, intent);
                }
            } else if (downloadWrapper.setState(InstallState.INSTALL_FAILURE)) {
                downloadWrapper.eraseDownloadInfo();
                downloadWrapper.setErrorCode(returnCode);
                startWorkFlow(null, downloadWrapper);
            }
        }

        @Override
        public void onPackageDeleted(String pkgName, int returnCode) {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }
            // The lookup is by package name alone, production first and then awaiting. A deletion
            // for a package with no registered task is ignored, whatever the return code.
            DownloadWrapper downloadWrapper = getWrapperByPackageName(pkgName);
            if (returnCode != 1) {
                if (downloadWrapper != null && downloadWrapper.setState(InstallState.DELETE_FAILURE)) {
                    downloadWrapper.setErrorCode(returnCode);
                    startWorkFlow(null, downloadWrapper);
                }
            } else if (downloadWrapper != null && downloadWrapper.setState(InstallState.DELETE_SUCCESS)) {
                startWorkFlow(null, downloadWrapper);
            }
        }
    };

    /**
     * Double-checked locking on the class object, the same lock the static synchronized clear
     * takes. Only the application context is stored, so the singleton does not keep an activity
     * alive.
     */
    public static DownloadTaskFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadTaskFactory.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTaskFactory(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Cancels runInIO jobs that have not started and drops the singleton. The next getInstance
     * builds a fresh factory with empty task sets and registers it with NotificationCenter again;
     * the old instance's in-memory tasks are not carried over.
     */
    public static synchronized void clear() {
        singleDisposables.clear();
        sInstance = null;
    }

    /**
     * Builds the state tree first, then the fetch, download and install helpers and the database
     * helpers, all on the application context passed in by getInstance.
     */
    private DownloadTaskFactory(Context context) {
        // 状态树
        StateTree.initStateTree();
        // Starts with an empty queue rather than null, so postToInstallQueue can offer to
        // getValue's result without a null check.
        waitingInstallLiveData = new MutableLiveData<>(new ConcurrentLinkedQueue<>());
        this.mContext = context;
        mUrlFetcher = new UrlFetcher(mContext);
        mAppInstallHelper = new AppInstallHelper();
        mDownloadHelper = new AppDownloadHelper(mContext);

        mTaskDbHelper = DownloadTaskDbHelper.getInstance(mContext);
        mDbHelperFacade = new DbHelperFacade(mTaskDbHelper, mDownloadHelper);
        mCheckerDbHelper = UpdateCheckerDbHelper.getInstance(mContext);
        mMessageHandler = new Handler(mContext.getMainLooper());
        // Creates NotificationCenter with the application context and registers this factory with
        // it; the workflow later reaches NotificationCenter through getInstance after this call
        // has created it.
        NotificationCenter.createInstance(mContext.getApplicationContext()).registerEventHandler(this);
    }

    /**
     * 根据app info 创建下载或更新任务
     *
     * @param appStructItem
     * @return
     */
    public DownloadWrapper createTaskWrapper(AppStructItem appStructItem, TaskProperty taskProperty) {
        // Returns a fresh wrapper when no in-process task has the package. Otherwise the
        // registered task is reused with its new-task flag cleared, so pushToProductionOrAwaiting
        // updates the existing entry instead of returning -1 for a duplicate. Example: an
        // in-process history task for version 5 and a request for version 7 give no match, because
        // a history task must match the version, so a new wrapper comes back.
        if (isTaskCanCreate(appStructItem.package_name)) {
            return new DownloadWrapper(appStructItem, taskProperty);
        } else {
            //如果已有对应的任务则复用
            DownloadWrapper downloadWrapper = getWrapperByPackageName(appStructItem.package_name, appStructItem.version_code);
            if (downloadWrapper != null) {
                if (downloadWrapper.isNewTask()) {
                    downloadWrapper.setNewTask(false);
                }
                return downloadWrapper;
            }
            return new DownloadWrapper(appStructItem, taskProperty);
        }
    }

    /**
     * 根据app info 创建下载或更新任务
     *
     * @param appStructItem
     * @param downloadInfo
     * @return
     */
    public DownloadWrapper createTaskWrapper(AppStructItem appStructItem, DownloadInfo downloadInfo, TaskProperty taskProperty) {
        // Follows the same reuse rule as the method above. The DownloadInfo goes only onto new
        // wrappers; a reused task keeps its own. In the default state startWorkFlow fetches a URL
        // only when the info is null.
        if (!isTaskInProcess(appStructItem.package_name)) {
            DownloadWrapper downloadWrapper = new DownloadWrapper(appStructItem, taskProperty);
            downloadWrapper.setDownloadInfo(downloadInfo);
            return downloadWrapper;
        } else {
            //如果已有对应的任务则复用
            DownloadWrapper downloadWrapper = getWrapperByPackageName(appStructItem.package_name, appStructItem.version_code);
            if (downloadWrapper != null) {
                if (downloadWrapper.isNewTask()) {
                    downloadWrapper.setNewTask(false);
                }
                return downloadWrapper;
            }
            downloadWrapper = new DownloadWrapper(appStructItem, taskProperty);
            downloadWrapper.setDownloadInfo(downloadInfo);
            return downloadWrapper;
        }
    }

    /**
     * The lookup uses the history item's version, but a registered non-history task of the package
     * matches on package alone.
     */
    public DownloadWrapper createHistoryWrapper(AppStructItem appStructItem, HistoryVersions.VersionItem versionItem, TaskProperty taskProperty) {
        if (isTaskCanCreate(appStructItem.package_name)) {
            return new DownloadWrapper(appStructItem, versionItem, taskProperty);
        } else {
            DownloadWrapper downloadWrapper = getWrapperByPackageName(appStructItem.package_name, versionItem.version_code);
            if (downloadWrapper != null) {
                if (downloadWrapper.isNewTask()) {
                    downloadWrapper.setNewTask(false);
                }
                // A found task whose history version differs from the requested one is not
                // returned and a new wrapper is built instead; the found task keeps the new-task
                // flag cleared above.
                if (downloadWrapper.getHistoryVersionCode() != versionItem.version_code) {
                    return new DownloadWrapper(appStructItem, versionItem, taskProperty);
                }
                return downloadWrapper;
            }
            return new DownloadWrapper(appStructItem, versionItem, taskProperty);
        }
    }

    /**
     * 根据app info 创建下载或更新试用任务
     *
     * @param appStructItem
     * @return
     */
    public DownloadWrapper createTrailTaskWrapper(AppStructItem appStructItem, TaskProperty taskProperty) {
        // The try flag is set only on wrappers built here; a reused task keeps whatever try flag
        // it had.
        if (isTaskCanCreate(appStructItem.package_name)) {
            DownloadWrapper downloadWrapper = new DownloadWrapper(appStructItem, taskProperty);
            downloadWrapper.setIsTry(true);
            return downloadWrapper;
        } else {
            //如果已有对应的任务则复用
            DownloadWrapper downloadWrapper = getWrapperByPackageName(appStructItem.package_name, appStructItem.version_code);
            if (downloadWrapper != null) {
                if (downloadWrapper.isNewTask()) {
                    downloadWrapper.setNewTask(false);
                }
                return downloadWrapper;
            }
            downloadWrapper = new DownloadWrapper(appStructItem, taskProperty);
            downloadWrapper.setIsTry(true);
            return downloadWrapper;
        }
    }

    /**
     * Update tasks are built from the server's update record, which needs the context; reuse
     * follows the same package-and-version lookup as the other factories.
     */
    public DownloadWrapper createUpdateTaskWrapper(ServerUpdateAppInfo serverUpdateAppInfo, TaskProperty taskProperty) {
        if (isTaskCanCreate(serverUpdateAppInfo.package_name)) {
            return new DownloadWrapper(mContext, serverUpdateAppInfo, taskProperty);
        } else {
            DownloadWrapper downloadWrapper = getWrapperByPackageName(serverUpdateAppInfo.package_name,
                    serverUpdateAppInfo.version_code);
            if (downloadWrapper != null) {
                if (downloadWrapper.isNewTask()) {
                    downloadWrapper.setNewTask(false);
                }
                return downloadWrapper;
            }
            return new DownloadWrapper(mContext, serverUpdateAppInfo, taskProperty);
        }
    }

    public synchronized void addEventCallback(State.StateEvent listener) {
        if (mEventCallbacks != null) {
            // With no filter given, the listener hears tasks matching property 1 or 3, the same
            // pair the no-argument getters below use by default.
            mEventCallbacks.add(Pair.create(listener, new TaskProperty(new int[]{1, 3})));
        }
    }

    public synchronized void addEventCallback(State.StateEvent listener, TaskProperty taskProperty) {
        if (mEventCallbacks != null) {
            mEventCallbacks.add(Pair.create(listener, taskProperty));
        }
    }

    /**
     * Removes every pair that holds this listener, compared by identity, whatever filter it was
     * added with. Removing inside the loop is allowed because the set's iterator walks a snapshot.
     */
    public synchronized void removeEventCallback(State.StateEvent listener) {
        if (mEventCallbacks != null) {
            for (Pair<State.StateEvent, TaskProperty> pair : mEventCallbacks) {
                if (pair.first == listener) {
                    mEventCallbacks.remove(pair);
                }
            }
        }
    }

    /**
     * A package counts as busy while isTaskInProcess finds it in production or awaiting outside an
     * error state.
     */
    private boolean isTaskCanCreate(String pkgName) {
        return !isTaskInProcess(pkgName);
    }

    /**
     * 根据Wrapper当前状态开始下载工作流
     *
     * @param activity
     * @param downloadWrapper
     */
    public void startWorkFlow(final FragmentActivity activity, final DownloadWrapper downloadWrapper) {
        if (downloadWrapper == null) {
            return;
        }
        // All state handling is posted to the main looper, so reports from download, install and
        // IO threads are applied one at a time in post order. Nested startWorkFlow calls below
        // post again rather than recursing, so each transition is handled in its own turn: the
        // state reported now, which a fast task has left by the time its turn comes.
        final StateEnum stateEnum = downloadWrapper.getCurrentState();
        // The copy is taken now, on the calling thread, so listeners later hear this report's
        // state and values even if the live wrapper changes before the posted turn runs.
        // Auto-start and the error text are set on it explicitly; the text is resolved with the
        // context at this point.
        final DownloadWrapper reported = new DownloadWrapper(downloadWrapper.getAppStructItem(), downloadWrapper.getTaskProperty());
        reported.copyValue(downloadWrapper);
        reported.setAutoStart(downloadWrapper.isAutoStart());
        reported.setErrorDescription(downloadWrapper.getErrorDescription(mContext));
        mMessageHandler.post(new Runnable() {
            @Override
            public void run() {
                // 1 means a change to handle, 0 a progress update of a started task, and -1
                // nothing to do, as for a duplicate new task or a repeated report with no change.
                int pushResult = pushToProductionOrAwaiting(downloadWrapper);
                // A task that has moved on since still has this change handled; a start is a
                // progress tick as below. Listeners hear the copy taken with the report.
                if (pushResult != -1 && downloadWrapper.getCurrentState() != stateEnum) {
                    // Example: a task reports TASK_STARTED and then TASK_COMPLETED before this
                    // turn runs. In the TASK_STARTED turn the live state is already completed, so
                    // the result becomes 0 and falls to the progress branch. That branch does
                    // nothing because the live state is no longer started, and the completion work
                    // is left to the turn queued for TASK_COMPLETED.
                    pushResult = stateEnum == State.DownloadState.TASK_STARTED ? 0 : 1;
                }

                // It becomes a new download task
                if (pushResult == 1) {
                    // Counterpart of the TaskFactoryEvent(-1) posted when a task leaves production
                    // or awaiting. It is posted for every handled change, not only for newly added
                    // tasks.
                    Bus.get().post(new TaskFactoryEvent(1));
                    // New active work drops the package's old finished or failed record. End
                    // states are skipped because they are that record, and the default state does
                    // its own removal below, together with clearing notifications.
                    if (!State.isEndState(stateEnum) && !(stateEnum instanceof State.DefaultState)) {
                        // 1.新加入排队或生产中的任务，需要清理旧的已完成或失败的记录
                        removePreviousTask(downloadWrapper.getPackageName());
                    }
                }

                // Default state
                if (stateEnum instanceof State.DefaultState) {
                    // removePreviousTask removes at most one record, and the finish and error
                    // notifications are cleared only when it found one.
                    if (pushResult == 1) {
                        if (removePreviousTask(downloadWrapper.getPackageName())) {
                            NotificationCenter.getInstance().removeFinishNotify(
                                    downloadWrapper.getPackageName());
                            NotificationCenter.getInstance().removeErrorNotify(
                                    downloadWrapper.getPackageName());
                        }
                        // 2.No download info starts fetching download info
                        if (downloadWrapper.getDownloadInfo() == null) {
                            try {
                                // The activity may be null on internal reposts. If the fetch
                                // interface is missing, a dialog is shown and the task leaves
                                // production without a scrap record.
                                mUrlFetcher.fetchUrl(activity, downloadWrapper, mFromApp);
                            } catch (InterfaceNotExistException e) {
                                AlertUtil.showDialog(mContext, mContext.getString(R.string.interface_not_exist));
                                popFromProduction(downloadWrapper);
                            }
                        } else {
                            // 3.Use existing url info  then change state as UrlState.SUCCESS
                            if (downloadWrapper.getCurrentState() != State.UrlState.SUCCESS) {
                                if (downloadWrapper.setState(State.UrlState.SUCCESS)) {
                                    startWorkFlow(null, downloadWrapper);
                                }
                            }
                        }
                    }
                    // Fetching status
                } else if (stateEnum instanceof State.UrlState) {
                    if (pushResult == 1) {
                        // 1.callback
                        fetchStateChange(reported);
                        if (stateEnum == State.UrlState.SUCCESS) {
                            // Auto-start tasks begin downloading; startDownloadWork parks the
                            // others as TASK_PAUSED.
                            startDownloadWork(downloadWrapper);
                        } else if (stateEnum == State.UrlState.FAILURE) {
                            Timber.e("url fetch error game : " + downloadWrapper.getPackageName() + ", error des : " + downloadWrapper.getErrorDescription(DownloadTaskFactory.this.mContext));
                            // The scrap entry may be popped again by the error-state check at the
                            // end of this turn, unless the task property retains error info.
                            moveTaskToScrap(downloadWrapper);
                            // 2.Report the download failure
                            uploadDownload(downloadWrapper, 0, mFromApp);
                            // 3.取消获取
                        } else if (stateEnum == State.UrlState.CANCEL) {
                            // A cancelled fetch ends with the task leaving production; no failure
                            // is recorded.
                            mUrlFetcher.cancelFetchingTask(downloadWrapper);
                            popFromProduction(downloadWrapper);
                        }
                    }
                    // Download status
                } else if (stateEnum instanceof State.DownloadState) {
                    if (pushResult == 1) {
                        // 1.callback
                        downloadStateChange(reported);
                        if (stateEnum == State.DownloadState.TASK_COMPLETED) {
                            Timber.i("download completed game : " + downloadWrapper.getAppName() + ", " + downloadWrapper.getPackageName());
                            downloadWrapper.refreshAveDownloadSpe();
                            // Either hands a downgrade to the helper or, when neither the task nor
                            // the settings auto-install, takes the task out of production.
                            preInstallApp(downloadWrapper);

                            // With flag 1 the type is 5 for origin 8, -1 for origin 20 and 1 for
                            // other origins, so origin-20 tasks send no install request here.
                            if (getCpdAppInstallType(downloadWrapper, 1) != -1) {
                                CpdAppAdManager
                                        .getInstance(mContext)
                                        .sendInstallRequest(
                                                downloadWrapper.getAppStructItem(),
                                                getCpdAppInstallType(downloadWrapper, 1)
                                        );
                            }
                            // Status 1 reports a successful download; the failure branches pass 0.
                            uploadDownload(downloadWrapper, 1, mFromApp);

                        } else if (stateEnum == State.DownloadState.TASK_ERROR) {
                            Timber.e("download error game : " + downloadWrapper.getAppName() + ", error des : " + downloadWrapper.getErrorDescription(DownloadTaskFactory.this.mContext));
                            downloadWrapper.refreshAveDownloadSpe();
                            moveTaskToScrap(downloadWrapper);
                            uploadDownload(downloadWrapper, 0, mFromApp);
                        } else if (stateEnum == State.DownloadState.TASK_REMOVED) {
                            // The helper's download task is removed first. Then any partial file
                            // gets its modification time set to now; errors there are only logged.
                            mDownloadHelper.removeDownloadTask(downloadWrapper);
                            downloadWrapper.refreshAveDownloadSpe();
                            try {
                                if (!TextUtils.isEmpty(downloadWrapper.getTempFile())) {
                                    File file = new File(downloadWrapper.getTempFile());
                                    if (file.exists() && file.isFile()) {
                                        file.setLastModified(System.currentTimeMillis());
                                    }
                                }
                            } catch (Exception e) {
                                Timber.w(e);
                            }
                            // Auto-started tasks live in production and the others in awaiting,
                            // matching where pushToProductionOrAwaiting put them.
                            if (downloadWrapper.isAutoStart()) {
                                popFromProduction(downloadWrapper);
                            } else {
                                popFromAwaiting(downloadWrapper);
                            }
                        } else if (stateEnum == State.DownloadState.TASK_CREATED || stateEnum == State.DownloadState.TASK_WAITING || stateEnum == State.DownloadState.TASK_STARTED) {
                            // Created and waiting states only reach the listeners. A start is also
                            // saved to the database for tasks with property 1 or 3.
                            if (stateEnum == State.DownloadState.TASK_STARTED) {
                                if (downloadWrapper.getTaskProperty().compareWith(1) || downloadWrapper.getTaskProperty().compareWith(3)) {
                                    updateAppToDb(downloadWrapper);
                                }
                            }
                        } else if (stateEnum == State.DownloadState.TASK_RESUME) {
                            // resumeReal contacts the helper only for a task with a helper id; the
                            // statistics event is sent either way.
                            resumeReal(downloadWrapper);
                            StatisticsManager.instance().onEventOnlyForUXIP("continue", downloadWrapper.getAppStructItem().install_page, StatisticsUtil.buildInstallResumeMap(downloadWrapper, mFromApp));

                        } else if (stateEnum == State.DownloadState.TASK_PAUSED) {
                            pauseReal(downloadWrapper);
                            StatisticsManager.instance().onEventOnlyForUXIP("pause", downloadWrapper.getAppStructItem().install_page, StatisticsUtil.buildInstallPauseMap(downloadWrapper, mFromApp));
                        }
                    } else if (pushResult == 0) {
                        // The download progress needs to be updated
                        if (downloadWrapper.getCurrentState() == State.DownloadState.TASK_STARTED) {
                            downloadProgressChange(downloadWrapper);
                        }
                    }
                    // Patch status
                } else if (stateEnum instanceof State.PatchState) {
                    if (pushResult == 1) {
                        // 1.callback
                        patchStateChange(reported);
                        if (stateEnum == State.PatchState.PATCHED_FAILURE) {
                            moveTaskToScrap(downloadWrapper);
                        }
                    }
                    // Payment status
                } else if (stateEnum instanceof State.PaymentState) {
                    if (pushResult == 1) {
                        // 1.callback
                        payStateChange(reported);
                        if (stateEnum == State.PaymentState.FAILURE) {
                            moveTaskToScrap(downloadWrapper);
                        } else if (stateEnum == State.PaymentState.SUCCESS) {
                            // Example: a paid app that is not installed, or is installed at
                            // another version, downloads next. With the same version installed
                            // (OPEN), the download is skipped and the task goes straight to
                            // INSTALL_SUCCESS and is reposted. Other results, such as built-in,
                            // leave the task where it is.
                            CompareResult compareResult = XCenterContext.init(mContext).compareAppVersion(
                                    downloadWrapper.getPackageName(), downloadWrapper.getVersionCode());
                            // Package does not exist or version differs, proceed to download
                            if (compareResult == CompareResult.NOT_INSTALL || compareResult == CompareResult.UPGRADE ||
                                    compareResult == CompareResult.DOWNGRADE) {
                                startDownloadWork(downloadWrapper);
                                // Same version already installed, skip the download phase
                            } else if (compareResult == CompareResult.OPEN) {
                                if (downloadWrapper.setState(State.InstallState.INSTALL_SUCCESS)) {
                                    startWorkFlow(null, downloadWrapper);
                                }
                            }
                        } else if (stateEnum == State.PaymentState.CANCEL) {
                            // A cancelled payment only takes the task out of production.
                            popFromProduction(downloadWrapper);
                        }
                    }
                } else if (stateEnum instanceof State.InstallState) {
                    if (pushResult == 1) {
                        // Tasks flagged UI-skip reach install listeners only for INSTALL_SUCCESS.
                        installStateChange(reported);
                        if (stateEnum == State.InstallState.INSTALL_FAILURE) {
                            Timber.e("install failure game : " + downloadWrapper.getAppName() + ", error des : " + downloadWrapper.getErrorDescription(DownloadTaskFactory.this.mContext));
                            moveTaskToScrap(downloadWrapper);
                            uploadInstall(downloadWrapper, 0);
                        } else if (stateEnum == State.InstallState.DELETE_SUCCESS) {
                            // After an uninstall, a normal task is done and leaves production. A
                            // history task goes on to INSTALL_START and the helper installs its
                            // downloaded version.
                            if (!downloadWrapper.isHistoryTask()) {
                                popFromProduction(downloadWrapper);
                            } else {
                                if (downloadWrapper.setState(State.InstallState.INSTALL_START)) {
                                    mDownloadHelper.startInstall(downloadWrapper);
                                }
                            }
                        } else if (stateEnum == State.InstallState.INSTALL_SUCCESS) {
                            //上报成功
                            feedbackDownload(downloadWrapper);

                            Timber.i("install completed game : " + downloadWrapper.getAppName() + ", " + downloadWrapper.getPackageName());
                            // Update-check data is recorded by task kind, each job queued on the
                            // single background thread. A history task with a details item saves
                            // update info built from that item. An update task replaces its
                            // record, marked latest, and adds a finish record. Origin 8 saves a
                            // finish record and a latest-version entry. Any other task saves an
                            // entry only when XCenterContext reports the game center.
                            if (downloadWrapper.isHistoryTask()) {
                                if (downloadWrapper.appStructItem instanceof AppStructDetailsItem) {
                                    final ServerUpdateAppInfo updateAppInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(mContext, downloadWrapper.appStructItem);
                                    AppStructDetailsItem appStructDetailsItem = (AppStructDetailsItem) downloadWrapper.appStructItem;
                                    updateAppInfo.version_create_time = appStructDetailsItem.version_time;
                                    updateAppInfo.update_description = appStructDetailsItem.update_description;
                                    if (XCenterContext.isGameCenter(mContext)) {
                                        updateAppInfo.category_id = 2;
                                    }
                                    runInIO(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCheckerDbHelper.saveUpdateInfo(updateAppInfo);
                                        }
                                    });
                                }
                            } else if (downloadWrapper.isUpdateTask()) {
                                // The history item is erased now, on the main thread; the job
                                // below reads serverUpdateAppInfo later, on the background thread.
                                downloadWrapper.eraseHistoryItem();
                                runInIO(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCheckerDbHelper.removeUpdateInfo(downloadWrapper.serverUpdateAppInfo.id);
                                        downloadWrapper.serverUpdateAppInfo.is_latest_version = 1;
                                        mCheckerDbHelper.saveUpdateInfo(downloadWrapper.serverUpdateAppInfo);
                                        mCheckerDbHelper.saveUpdateFinishRecord(downloadWrapper.serverUpdateAppInfo, downloadWrapper.getCompleteTime());
                                    }
                                });
                            } else if (downloadWrapper.getTaskProperty().getOrigin() == 8) {
                                runInIO(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCheckerDbHelper.saveUpdateFinishRecord(downloadWrapper.getAppStructItem(), downloadWrapper.getCompleteTime());
                                        ServerUpdateAppInfo appInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(mContext, downloadWrapper.getAppStructItem());
                                        appInfo.is_latest_version = 1;
                                        mCheckerDbHelper.saveUpdateInfo(appInfo);
                                    }
                                });
                            } else if (XCenterContext.isGameCenter(mContext)) {
                                runInIO(new Runnable() {
                                    @Override
                                    public void run() {
                                        ServerUpdateAppInfo serverUpdateAppInfo = ServerUpdateAppInfo.toServerUpdateAppInfo(mContext, downloadWrapper.appStructItem);
                                        serverUpdateAppInfo.category_id = 2;
                                        serverUpdateAppInfo.is_latest_version = 1;
                                        mCheckerDbHelper.saveUpdateInfo(serverUpdateAppInfo);
                                    }
                                });
                            }
                            // Stamps the completion time that getAllCompleteTask sorts by, then
                            // moves the task from production to the warehouse after the database
                            // jobs above are queued.
                            moveTaskToWarehouse(downloadWrapper);
                            // With flag 2 the type is 6 for origin 8, -1 (no request) for origin
                            // 20 and 2 for every other origin.
                            if (getCpdAppInstallType(downloadWrapper, 2) != -1) {
                                CpdAppAdManager.getInstance(mContext).sendInstallRequest(downloadWrapper.getAppStructItem(), getCpdAppInstallType(downloadWrapper, 2));
                            }
                            //UPLOAD INSTALL SUCCESS
                            uploadInstall(downloadWrapper, 1);
                        }
                    }
                }

                // Only tasks with property 1 or 3 were saved, so only their rows are removed once
                // an end state is reached; tryResumeDownload then no longer reloads them.
                if (State.isEndState(stateEnum) && (downloadWrapper.getTaskProperty().compareWith(1) || downloadWrapper.getTaskProperty().compareWith(3))) {
                    removeAppFromDb(downloadWrapper);
                }
                if (State.isErrorState(stateEnum)) {
                    if (downloadWrapper.isUpdateTask()) {
                        // For an update task that fails with error code 123001, the pending update
                        // info for the package is removed on the background thread.
                        if (downloadWrapper.getErrorCode() == 123001) {
                            runInIO(new Runnable() {
                                @Override
                                public void run() {
                                    mCheckerDbHelper.removeUpdateInfo(downloadWrapper.getPackageName());
                                }
                            });
                        }
                    }
                    // Unless the property retains error info, the task leaves scrap right after
                    // being added. The failure then survives only in listener callbacks and
                    // statistics, and the batch report, which reads scrap later, does not see it.
                    if (!downloadWrapper.getTaskProperty().isRetainErrorInfo()) {
                        popFromScrap(downloadWrapper);
                    }
                }
                // Each error or finish state of a task that needs reporting restarts the delayed
                // batch report.
                if (downloadWrapper.isNeedReport()) {
                    tryReportDownload(stateEnum);
                }
            }
        });
    }

    /**
     * Sends the device IMEI and serial with a one-element app id list for this task.
     */
    private void feedbackDownload(final DownloadWrapper downloadWrapper) {
        String imei = DeviceUtil.getPhoneIMEI(mContext);
        String sn = DeviceUtil.getPhoneSn(mContext);
        ArrayList<Integer> appIds = new ArrayList<Integer>();
        appIds.add(downloadWrapper.getAppId());

        FeedbackUtils.feedbackDownload(mContext, imei, sn, "games", appIds, "your_feedback_app_key", downloadWrapper);
    }

    /**
     * Runs only when the stored identity switch is on. A per-user timestamp gates it, stored under
     * a default key when no account is signed in. The account package must be installed at version
     * 572 or later, or the check is skipped.
     */
    private void checkIdentity(final FragmentActivity activity, String pkgName) {
        if (!SharedPrefer.from(mContext).open("identify_file_name").read().getBoolean("identity_switch", false)) {
            return;
        }
        String userId = MzAccountUtil.getMZAccountUserId(mContext);
        if (TextUtils.isEmpty(userId)) {
            userId = "identity_default_account";
        }
        long lastTimeStamp = SharedPrefer.from(mContext).open("identify_file_name").read().getLong(userId, 0);
        // A stored 0, including never set, lets the check run, and exactly 1 skips it. Any other
        // value skips it while less than 24 hours (86,400,000 ms) old. Example: a 25-hour-old
        // stamp runs the check, a 3-hour-old one does not.
        if (lastTimeStamp == 1 || (lastTimeStamp != 0 && System.currentTimeMillis() - lastTimeStamp < 24 * 3600 * 1000)) {
            return;
        }
        int versionCode;
        try {
            versionCode = mContext.getPackageManager().getPackageInfo("com.ruiwei.account", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (versionCode < 572) {
            return;
        }
        if (identifyUtil == null) {
            identifyUtil = new IdentifyUtil(activity, pkgName);
        }
        identifyUtil.checkIdentity(userId, mPageName);
    }

    /**
     * 上报下载状态
     *
     * @param downloadWrapper
     */
    private void uploadDownload(final DownloadWrapper downloadWrapper, final int status, String fromApp) {
        if (downloadWrapper.getAppStructItem() == null)
            return;
        if (downloadWrapper.getAppStructItem().individuation_game) {
            recomDownload(downloadWrapper, status);
        }
        Map<String, String> map = StatisticsUtil.buildDownloadStatusMap(getAppInstallType(downloadWrapper), status, downloadWrapper.getErrorDescription(mContext), downloadWrapper, mFromApp);
        if (status == 1) {
            map = StatisticsUtil.buildAdCpdMap(map, downloadWrapper.getAppStructItem(), "install", 1);
        }
        map.put("source_block_type", downloadWrapper.getAppStructItem().getSourceBlockType());
        map.put("source_block_id", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockId()));
        StatisticsManager.instance().onEventOnlyForUXIP("download_status", downloadWrapper.getAppStructItem().install_page, map);
    }

    /**
     * 上报安装状态
     *
     * @param downloadWrapper
     */
    private void uploadInstall(final DownloadWrapper downloadWrapper, final int status) {
        if (null == downloadWrapper.getAppStructItem())
            return;
        if (downloadWrapper.getAppStructItem().individuation_game) {
            recomInstall(downloadWrapper, status);
        }
        Map<String, String> map = StatisticsUtil.buildInstallStatusMap(getAppInstallType(downloadWrapper), status, "", downloadWrapper, mFromApp);
        if (status == 1) {
            map = StatisticsUtil.buildAdCpdMap(map, downloadWrapper.getAppStructItem(), "install", 2);
        }
        map.put("source_block_type", downloadWrapper.getAppStructItem().getSourceBlockType());
        map.put("source_block_id", String.valueOf(downloadWrapper.getAppStructItem().getSourceBlockId()));
        StatisticsManager.instance().onEventOnlyForUXIP("install_status", downloadWrapper.getAppStructItem().install_page, map);
    }

    /**
     * Without page-source info, the item's own block position is added; with it, the source page
     * and the source info's block id are used. is_from_push is "1" only for a positive push
     * message id, and the event is sent in real time.
     */
    private void recomDownload(final DownloadWrapper downloadWrapper, int status) {
        if (null == downloadWrapper.getAppStructItem())
            return;

        Map<String, String> map = null;
        if (downloadWrapper.getAppStructItem().uxipPageSourceInfo == null) {
            map = StatisticsUtil.buildRecomStatisticMap(downloadWrapper.getAppStructItem());
            map = StatisticsUtil.recomStatisticMapAddPos(map, downloadWrapper.getAppStructItem().block_id, downloadWrapper.getAppStructItem().pos_ver, downloadWrapper.getAppStructItem().pos_hor);
        } else {
            map = StatisticsUtil.buildRecomStatisticMap(downloadWrapper.getAppStructItem());
            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null) {
                map = StatisticsUtil.recomStatisticMapAddSrcPos(map, downloadWrapper.getAppStructItem().source_page, downloadWrapper.getAppStructItem().uxipPageSourceInfo.block_id, downloadWrapper.getAppStructItem().pos_ver, downloadWrapper.getAppStructItem().pos_hor);
            } else {
                map = StatisticsUtil.recomStatisticMapAddSrcPos(map, downloadWrapper.getAppStructItem().source_page, 0, downloadWrapper.getAppStructItem().pos_ver, downloadWrapper.getAppStructItem().pos_hor);
            }
        }
        if (null != map) {
            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null && downloadWrapper.getAppStructItem().uxipPageSourceInfo.pushMessageId > 0) {
                map.put("is_from_push", "1");
            } else {
                map.put("is_from_push", "0");
            }
            map.put("oper_status", status + "");
            StatisticsManager.instance().onEventRealtimeForUXIP("recom_download", downloadWrapper.getAppStructItem().install_page, map);
        }
    }

    /**
     * Builds the same map as recomDownload and sends it as recom_install.
     */
    private void recomInstall(final DownloadWrapper downloadWrapper, int status) {
        if (null == downloadWrapper.getAppStructItem())
            return;

        Map<String, String> map = null;
        if (downloadWrapper.getAppStructItem().uxipPageSourceInfo == null) {
            map = StatisticsUtil.buildRecomStatisticMap(downloadWrapper.getAppStructItem());
            map = StatisticsUtil.recomStatisticMapAddPos(map, downloadWrapper.getAppStructItem().block_id, downloadWrapper.getAppStructItem().pos_ver, downloadWrapper.getAppStructItem().pos_hor);
        } else {
            map = StatisticsUtil.buildRecomStatisticMap(downloadWrapper.getAppStructItem());
            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null) {
                map = StatisticsUtil.recomStatisticMapAddSrcPos(map, downloadWrapper.getAppStructItem().source_page, downloadWrapper.getAppStructItem().uxipPageSourceInfo.block_id, downloadWrapper.getAppStructItem().pos_ver, downloadWrapper.getAppStructItem().pos_hor);
            } else {
                map = StatisticsUtil.recomStatisticMapAddSrcPos(map, downloadWrapper.getAppStructItem().source_page, 0, downloadWrapper.getAppStructItem().pos_ver, downloadWrapper.getAppStructItem().pos_hor);
            }
        }
        if (null != map) {
            if (downloadWrapper.getAppStructItem().uxipPageSourceInfo != null && downloadWrapper.getAppStructItem().uxipPageSourceInfo.pushMessageId > 0) {
                map.put("is_from_push", "1");
            } else {
                map.put("is_from_push", "0");
            }
            map.put("oper_status", status + "");
            StatisticsManager.instance().onEventRealtimeForUXIP("recom_install", downloadWrapper.getAppStructItem().install_page, map);
        }
    }

    /**
     * Stores fromApp on the factory before running the workflow. It applies to every later report
     * until it is set again.
     */
    public void startWorkFlow(FragmentActivity activity, DownloadWrapper wrapper, String fromApp) {
        mFromApp = fromApp;
        startWorkFlow(activity, wrapper);
    }

    /**
     * The identity check runs only when asked for and no account info is found; the page name is
     * stored as mFromApp.
     */
    public void startWorkFlow(FragmentActivity activity, DownloadWrapper wrapper, String pageName, boolean needAskIdentity) {
        mFromApp = pageName;
        AccountInfoModel accountInfo = MzAccountUtil.getAccountInfo(activity);
        if (needAskIdentity && accountInfo == null) {
            checkIdentity(activity, wrapper.getPackageName());
        }
        startWorkFlow(activity, wrapper);
    }

    /**
     * Same identity gate as above, but leaves mFromApp as it was.
     */
    public void startWorkFlowForPaidIdentify(FragmentActivity activity, DownloadWrapper wrapper, boolean needAskIdentity) {
        AccountInfoModel accountInfo = MzAccountUtil.getAccountInfo(activity);
        if (needAskIdentity && accountInfo == null) {
            checkIdentity(activity, wrapper.getPackageName());
        }
        startWorkFlow(activity, wrapper);
    }

    /**
     * Auto-start tasks are started in the helper on the background thread. Others become
     * TASK_PAUSED and are reposted, so they wait in awaiting. Tasks with property 1 or 3 are saved
     * to the database in both cases.
     */
    private void startDownloadWork(final DownloadWrapper downloadWrapper) {
        if (downloadWrapper.isAutoStart()) {
            runInIO(new Runnable() {
                @Override
                public void run() {
                    mDownloadHelper.start(downloadWrapper);
                }
            });
        } else {
            if (downloadWrapper.setState(State.DownloadState.TASK_PAUSED)) {
                startWorkFlow(null, downloadWrapper);
            }
        }
        if (downloadWrapper.getTaskProperty().compareWith(1) || downloadWrapper.getTaskProperty().compareWith(3)) {
            updateAppToDb(downloadWrapper);
        }
    }

    /**
     * Promotes the first awaiting task of the package straight into production, bypassing
     * pushToProductionOrAwaiting, and marks it auto-start and started by the user. It then
     * notifies download listeners on the main thread and starts the download. Removing inside the
     * loop is allowed because the set iterates a snapshot.
     */
    public synchronized void startAwaitingWork(String pkgName) {
        for (final DownloadWrapper downloadWrapper : mAwaiting) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                downloadWrapper.setAutoStart(true);
                downloadWrapper.setStartByUserForce();
                mProduction.add(downloadWrapper);
                mAwaiting.remove(downloadWrapper);
                mMessageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadStateChange(downloadWrapper);
                    }
                });
                startDownloadWork(downloadWrapper);
                break;
            }
        }

    }

    /**
     * Promotes every awaiting task the same way, over a copied list, without the user-force mark.
     */
    public synchronized void startAllAwaitingWork() {
        List<DownloadWrapper> snapshot = new ArrayList<DownloadWrapper>(mAwaiting.size());
        snapshot.addAll(mAwaiting);
        for (final DownloadWrapper downloadWrapper : snapshot) {
            downloadWrapper.setAutoStart(true);
            mProduction.add(downloadWrapper);
            mAwaiting.remove(downloadWrapper);
            mMessageHandler.post(new Runnable() {
                @Override
                public void run() {
                    downloadStateChange(downloadWrapper);
                }
            });
            startDownloadWork(downloadWrapper);
        }
    }

    /**
     * Checked in this order: origin 8 with property 0 gives 3, origin 8 with property 1 gives 2,
     * and origin 2, 4 or 6 gives 1. Everything else, including origin 8 with neither property,
     * gives 0.
     */
    private int getAppInstallType(DownloadWrapper downloadWrapper) {
        if (downloadWrapper.getTaskProperty().getOrigin() == 8) {
            if (downloadWrapper.getTaskProperty().compareWith(0)) {
                return 3;
            }
            if (downloadWrapper.getTaskProperty().compareWith(1)) {
                return 2;
            }
        } else if (downloadWrapper.getTaskProperty().getOrigin() == 2 || downloadWrapper
                .getTaskProperty().getOrigin() == 4 || downloadWrapper
                .getTaskProperty().getOrigin() == 6) {
            return 1;
        }
        return 0;
    }

    /**
     * Flag 1 comes from a completed download and flag 2 from a completed install. Origin 8 maps
     * flag 1 to 5, flag 2 to 6 and other flags to -1. Origin 20 always gives -1. Other origins
     * give 1 for flag 1 and 2 otherwise, and callers send nothing for -1.
     */
    private int getCpdAppInstallType(DownloadWrapper downloadWrapper, int flag) {
        int type = 2;
        if (downloadWrapper.getTaskProperty().getOrigin() == 8) {
            type = (flag == 1 ?
                    5 :
                    flag == 2 ?
                            6 :
                            -1);
        } else if (downloadWrapper.getTaskProperty().getOrigin() == 20) {
            type = -1;
        } else {
            if (flag == 1) {
                type = 1;
            }
        }
        return type;
    }


    /**
     * Production is searched before awaiting, and the first package match wins, whatever its
     * version or state.
     */
    public DownloadWrapper getWrapperByPackageName(String pkgName) {
        for (DownloadWrapper downloadWrapper : mProduction) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                return downloadWrapper;
            }
        }
        for (DownloadWrapper downloadWrapper : mAwaiting) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                return downloadWrapper;
            }
        }
        return null;
    }

    /**
     * The app id is compared as its decimal string, so a gameId with a leading zero or surrounding
     * spaces finds nothing.
     */
    public DownloadWrapper getWrapperByGameId(String gameId) {
        for (DownloadWrapper downloadWrapper : mProduction) {
            if (TextUtils.equals(downloadWrapper.getAppId() + "", gameId)) {
                return downloadWrapper;
            }
        }
        for (DownloadWrapper downloadWrapper : mAwaiting) {
            if (TextUtils.equals(downloadWrapper.getAppId() + "", gameId)) {
                return downloadWrapper;
            }
        }
        return null;
    }


    /**
     * History tasks must also match the version; other tasks match on package alone. Example:
     * asking for version 7 returns a regular task at version 5, but not a history task at 5.
     */
    public DownloadWrapper getWrapperByPackageName(String pkgName, int versionCode) {
        for (DownloadWrapper downloadWrapper : mProduction) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                if (downloadWrapper.isHistoryTask()) {
                    if (downloadWrapper.getHistoryVersionCode() == versionCode) {
                        return downloadWrapper;
                    }
                } else {
                    return downloadWrapper;
                }
            }
        }
        for (DownloadWrapper downloadWrapper : mAwaiting) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                if (downloadWrapper.isHistoryTask()) {
                    if (downloadWrapper.getHistoryVersionCode() == versionCode) {
                        return downloadWrapper;
                    }
                } else {
                    return downloadWrapper;
                }
            }
        }
        return null;
    }

    /**
     * Registers or merges a report and returns 1, 0 or -1 for startWorkFlow; auto-start tasks use
     * production and others awaiting. A new task is added unless its set already holds the package
     * (-1), and the new flag is cleared either way. Otherwise the registered task of the package
     * is looked up. A different state is copied into it (1), and an equal started state copies
     * progress (0). If it is the same object, the result is 1 only when isStateChange. Another
     * object is copied in (1), and no registered task gives -1.
     */
    private synchronized int pushToProductionOrAwaiting(DownloadWrapper downloadWrapper) {
        if (downloadWrapper.isAutoStart()) {
            if (downloadWrapper.isNewTask()) {
                downloadWrapper.setNewTask(false);
                for (DownloadWrapper item : mProduction) {
                    if (item.getPackageName().equals(downloadWrapper.getPackageName())) {
                        return -1;
                    }
                }
                if (mProduction.add(downloadWrapper)) {
                    return 1;
                }
            } else if (downloadWrapper.getCurrentState() == State.InstallState.DELETE_START && Installer.isReinstallType(downloadWrapper.getErrorCode())) {
                downloadWrapper.eraseErrorInfo();
                if (mProduction.add(downloadWrapper)) {
                    return 1;
                }
            } else {
                for (DownloadWrapper item : mProduction) {
                    if (item.getPackageName().equals(downloadWrapper.getPackageName())) {
                        if (downloadWrapper.getCurrentState() != item.getCurrentState()) {
                            item.copyValue(downloadWrapper);
                            return 1;
                        }
                        if (item.getCurrentState() == State.DownloadState.TASK_STARTED) {
                            item.copyProgress(downloadWrapper);
                            return 0;
                        } else {
                            // default,maybe the callback has the same object
                            if (downloadWrapper == item) {
                                if (downloadWrapper.isStateChange()) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            } else {
                                item.copyValue(downloadWrapper);
                                return 1;
                            }
                        }
                    }
                }
            }
        } else {
            if (downloadWrapper.isNewTask()) {
                downloadWrapper.setNewTask(false);
                for (DownloadWrapper item : mAwaiting) {
                    if (item.getPackageName().equals(downloadWrapper.getPackageName())) {
                        return -1;
                    }
                }
                if (mAwaiting.add(downloadWrapper)) {
                    return 1;
                }
            } else {
                for (DownloadWrapper item : mAwaiting) {
                    if (item.getPackageName().equals(downloadWrapper.getPackageName())) {
                        if (downloadWrapper.getCurrentState() != item.getCurrentState()) {
                            item.copyValue(downloadWrapper);
                            return 1;
                        } else {
                            if (downloadWrapper == item) {
                                if (downloadWrapper.isStateChange()) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            } else {
                                item.copyValue(downloadWrapper);
                                return 1;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Removes by equality, falling back to the first wrapper with the same package, and posts
     * TaskFactoryEvent(-1) only when something was removed.
     */
    private synchronized boolean popFromProduction(DownloadWrapper downloadWrapper) {
        boolean result;
        if (!(result = mProduction.remove(downloadWrapper)) &&
                !(result = popWorkflow(downloadWrapper.getPackageName(), mProduction))) {
            return result;
        }
        Bus.get().post(new TaskFactoryEvent(-1));
        return result;
    }

    /**
     * Same removal rule and event as popFromProduction, applied to awaiting.
     */
    private synchronized boolean popFromAwaiting(DownloadWrapper downloadWrapper) {
        boolean removed;
        if (!(removed = mAwaiting.remove(downloadWrapper)) &&
                !(removed = popWorkflow(downloadWrapper.getPackageName(), mAwaiting))) {
            return removed;
        }
        Bus.get().post(new TaskFactoryEvent(-1));
        return removed;
    }

    /**
     * Same removal rule for scrap, and for the warehouse below, without a bus event.
     */
    private synchronized boolean popFromScrap(DownloadWrapper downloadWrapper) {
        return mScrap.remove(downloadWrapper) || popWorkflow(downloadWrapper.getPackageName(), mScrap);
    }

    private synchronized boolean popFromWarehouse(DownloadWrapper downloadWrapper) {
        return mWarehouse.remove(downloadWrapper) || popWorkflow(downloadWrapper.getPackageName(), mWarehouse);
    }

    /**
     * Removes the first wrapper with the package and stops. Removing inside the loop works because
     * every caller passes one of the copy-on-write sets.
     */
    private synchronized boolean popWorkflow(String pkgName, Set<DownloadWrapper> workflow) {
        for (DownloadWrapper wrapper : workflow) {
            if (wrapper.getPackageName().equals(pkgName)) {
                return workflow.remove(wrapper);
            }
        }
        return false;
    }

    /**
     * Removes the first wrapper of the package whose property matches any listed type; wrappers of
     * the package that match none are passed over.
     */
    private synchronized boolean popWorkflow(String pkgName, Set<DownloadWrapper> workflow, int... priorityOfTaskTypes) {
        for (DownloadWrapper wrapper : workflow) {
            if (wrapper.getPackageName().equals(pkgName)) {
                for (int priority : priorityOfTaskTypes) {
                    if (wrapper.getTaskProperty().compareWith(priority)) {
                        return workflow.remove(wrapper);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Removes the first wrapper of the package only when canRemove is true; with false nothing is
     * removed and the result is false.
     */
    private synchronized boolean popWorkflow(String pkgName, Set<DownloadWrapper> workflow, boolean canRemove) {
        for (DownloadWrapper wrapper : workflow) {
            if (wrapper.getPackageName().equals(pkgName) && canRemove) {
                return workflow.remove(wrapper);
            }
        }
        return false;
    }

    /**
     * Stamps the completion time, takes the task out of production without touching awaiting, and
     * adds it to scrap; add returns false when an equal wrapper is already there.
     */
    private synchronized boolean moveTaskToScrap(DownloadWrapper downloadWrapper) {
        downloadWrapper.refreshCompleteTime();
        popFromProduction(downloadWrapper);
        return mScrap.add(downloadWrapper);
    }

    /**
     * Same steps as moveTaskToScrap, ending in the warehouse.
     */
    private synchronized boolean moveTaskToWarehouse(DownloadWrapper downloadWrapper) {
        downloadWrapper.refreshCompleteTime();
        popFromProduction(downloadWrapper);
        return mWarehouse.add(downloadWrapper);
    }

    /**
     * Removes the first scrap task of the package that is in one of the listed failure states and
     * clears its error notification. A package match in another state is passed over, and the loop
     * goes on.
     */
    public synchronized boolean removeErrorTask(String pkgName) {
        for (DownloadWrapper downloadWrapper : mScrap) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                StateEnum stateEnum = downloadWrapper.getCurrentState();
                if (stateEnum == State.UrlState.FAILURE || stateEnum == State.DownloadState.TASK_ERROR || stateEnum == State.InstallState.INSTALL_FAILURE || stateEnum == State.InstallState.DELETE_FAILURE || stateEnum == State.PatchState.PATCHED_FAILURE || stateEnum == State.PaymentState.FAILURE) {
                    NotificationCenter.getInstance().removeErrorNotify(pkgName);
                    return mScrap.remove(downloadWrapper);
                }
            }
        }
        return false;
    }

    /**
     * The two notification groups are cleared even when no task qualifies; the result is true only
     * if scrap changed.
     */
    public synchronized boolean removeAllErrorTask() {
        List<DownloadWrapper> errorTaskList = new ArrayList<>();
        for (DownloadWrapper downloadWrapper : mScrap) {
            StateEnum stateEnum = downloadWrapper.getCurrentState();
            if (stateEnum == State.UrlState.FAILURE || stateEnum == State.DownloadState.TASK_ERROR || stateEnum == State.InstallState.INSTALL_FAILURE || stateEnum == State.InstallState.DELETE_FAILURE || stateEnum == State.PatchState.PATCHED_FAILURE || stateEnum == State.PaymentState.FAILURE) {
                errorTaskList.add(downloadWrapper);
            }
        }
        NotificationCenter.getInstance().removeTargetNotifyAndClear(9000);
        NotificationCenter.getInstance().removeTargetNotifyAndClear(10000);
        return mScrap.removeAll(errorTaskList);
    }

    /**
     * When needCheck is set and this app is the installer of record, the warehouse is skipped and
     * only scrap is searched. Without needCheck, the installer name stays null, so the warehouse
     * is searched first. The first match decides: an end state is removed with its notification,
     * and any other state gives false. A failed installer lookup is only logged.
     */
    public synchronized boolean removeEndStateTask(String pkgName, boolean needCheck) {
        String installerPkgName = null;
        boolean result = true;
        try {
            if (needCheck) {
                installerPkgName = mContext.getPackageManager().getInstallerPackageName(pkgName);
            }

        } catch (Exception e) {
            Timber.w("%s is not exist!", pkgName);
        }
        if (!mContext.getPackageName().equals(installerPkgName)) {
            for (DownloadWrapper downloadWrapper : mWarehouse) {
                if (downloadWrapper.getPackageName().equals(pkgName)) {
                    StateEnum stateEnum = downloadWrapper.getCurrentState();
                    if (State.isEndState(stateEnum)) {
                        result = mWarehouse.remove(downloadWrapper);
                    } else {
                        result = false;
                    }
                    if (result) {
                        NotificationCenter.createInstance(mContext).removeFinishNotify(pkgName);
                    }
                    return result;
                }
            }
        }
        for (DownloadWrapper downloadWrapper : mScrap) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                StateEnum stateEnum = downloadWrapper.getCurrentState();
                if (State.isEndState(stateEnum)) {
                    result = mScrap.remove(downloadWrapper);
                } else {
                    result = false;
                }
                if (result) {
                    NotificationCenter.createInstance(mContext).removeErrorNotify(pkgName);
                }
                return result;
            }
        }
        return false;
    }


    /**
     * Only INSTALL_SUCCESS tasks are removed; notification 1000 is cleared regardless.
     */
    public synchronized boolean removeAllFinishTask() {
        List<DownloadWrapper> finishTaskList = new ArrayList<>();
        for (DownloadWrapper downloadWrapper : mWarehouse) {
            if (downloadWrapper.getCurrentState() == State.InstallState.INSTALL_SUCCESS) {
                finishTaskList.add(downloadWrapper);
            }
        }
        NotificationCenter.getInstance().removeTargetNotify(1000);
        return mWarehouse.removeAll(finishTaskList);
    }

    /**
     * Scrap is tried first and the warehouse only when scrap had no record, so one call removes at
     * most one record. DownloadTaskEvent names the package whose record went.
     */
    public synchronized boolean removePreviousTask(String pkgName) {
        boolean removeResult = popWorkflow(pkgName, mScrap) || popWorkflow(pkgName, mWarehouse);
        if (removeResult) {
            Bus.get().post(new DownloadTaskEvent(pkgName));
        }
        return removeResult;
    }

    /**
     * ViewController picks a cancel state for each task, and null means none applies. Each cancel
     * runs through startWorkFlow, so the sets change only in later main-thread turns, not during
     * these loops.
     */
    public synchronized void removeAllDownloadTask() {
        for (DownloadWrapper downloadWrapper : mProduction) {
            StateEnum stateEnum = ViewController.swtichCancelOperation(downloadWrapper);
            if (stateEnum != null) {
                if (downloadWrapper.setState(stateEnum)) {
                    startWorkFlow(null, downloadWrapper);
                }
            }
        }
        for (DownloadWrapper downloadWrapper : mAwaiting) {
            StateEnum stateEnum = ViewController.swtichCancelOperation(downloadWrapper);
            if (stateEnum != null) {
                if (downloadWrapper.setState(stateEnum)) {
                    startWorkFlow(null, downloadWrapper);
                }
            }
        }
    }

    /**
     * Both counts use the default property pair 1 and 3 of the list getters.
     */
    public int getStartedTaskCount() {
        return getStartedTaskInfo(1, 3).size();
    }

    public int getWaittingTaskCount() {
        return getWaittingTaskInfo(1, 3).size();
    }

    /**
     * 查询已开始的任务
     */
    public synchronized List<DownloadWrapper> getStartedTaskInfo() {
        return getStartedTaskInfo(1, 3);
    }

    /**
     * Only TASK_RESUME and TASK_STARTED production tasks count. The outer loop runs once per type,
     * so a wrapper matching two listed types is added twice; with the defaults 1 and 3, such a
     * wrapper counts as two in getStartedTaskCount.
     */
    public synchronized List<DownloadWrapper> getStartedTaskInfo(int... originTypes) {
        List<DownloadWrapper> startedList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mProduction) {
                if (downloadWrapper != null && (downloadWrapper.getCurrentState() == State.DownloadState.TASK_RESUME || downloadWrapper.getCurrentState() == State.DownloadState.TASK_STARTED) && downloadWrapper.getTaskProperty().compareWith(type)) {
                    startedList.add(downloadWrapper);
                }
            }
        }
        return startedList;
    }

    /**
     * Fetching, created and waiting production tasks count as waiting; as with the started list, a
     * wrapper can appear once per matching type.
     */
    public synchronized List<DownloadWrapper> getWaittingTaskInfo(int... originTypes) {
        List<DownloadWrapper> waittingList = new ArrayList<DownloadWrapper>(mProduction.size());
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mProduction) {
                if ((downloadWrapper.getCurrentState() == State.UrlState.FETCHING || downloadWrapper.getCurrentState() == State.DownloadState.TASK_CREATED || downloadWrapper.getCurrentState() == State.DownloadState.TASK_WAITING) && downloadWrapper.getTaskProperty().compareWith(type)) {
                    waittingList.add(downloadWrapper);
                }
            }
        }
        return waittingList;
    }

    public int getAllTaskCount() {
        return getAllTaskInfo().size();
    }

    public List<DownloadWrapper> getAllTaskInfo() {
        return getAllTaskInfo(false, 1, 3);
    }

    /**
     * Each wrapper is added once per type given that it matches, or once per type when includeAll
     * is set, so a single type lists each wrapper at most once.
     */
    public List<DownloadWrapper> getAllTaskInfo(boolean includeAll, int... originTypes) {
        List<DownloadWrapper> allTaskList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper item : getAllDownloadWrappers()) {
                // With includeAll true, every wrapper is added without checking its property.
                if (includeAll || item.getTaskProperty().compareWith(type)) {
                    allTaskList.add(item);
                }
            }
        }
        return allTaskList;
    }

    /**
     * Collects update tasks and origin-8 tasks from every set, once per matching type.
     */
    public List<DownloadWrapper> getAllUpdateTask(int... originTypes) {
        List<DownloadWrapper> allTasklist = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper item : getAllDownloadWrappers()) {
                if (item.getTaskProperty().compareWith(type)) {
                    if (item.isUpdateTask() || item.getTaskProperty().getOrigin() == 8) {
                        allTasklist.add(item);
                    }
                }
            }
        }
        return allTasklist;
    }

    public List<DownloadWrapper> getAllCompleteTask() {
        return getAllCompleteTask(1, 3);
    }

    /**
     * Sorted by completion time, newest first. Times 200 and 100 compare as -1, so the 200 task
     * comes first.
     */
    public List<DownloadWrapper> getAllCompleteTask(int... originTypes) {
        List<DownloadWrapper> completeList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mWarehouse) {
                if (downloadWrapper.getCurrentState() == State.InstallState.INSTALL_SUCCESS) {
                    if (downloadWrapper.getTaskProperty().compareWith(type)) {
                        completeList.add(downloadWrapper);
                    }
                }
            }
        }
        Collections.sort(completeList, new Comparator<DownloadWrapper>() {
            @Override
            public int compare(DownloadWrapper lhs, DownloadWrapper rhs) {
                return lhs.getCompleteTime() == rhs.getCompleteTime() ? 0 : lhs.getCompleteTime() < rhs.getCompleteTime() ? 1 : -1;
            }
        });
        return completeList;
    }

    public List<DownloadWrapper> getAllFailureTask() {
        return getAllFailureTask(1, 3);
    }

    /**
     * DELETE_FAILURE tasks are not listed as failures here, though removeErrorTask does remove
     * them.
     */
    public List<DownloadWrapper> getAllFailureTask(int... originTypes) {
        List<DownloadWrapper> failureList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mScrap) {
                StateEnum stateEnum = downloadWrapper.getCurrentState();
                if (stateEnum == State.UrlState.FAILURE || stateEnum == State.DownloadState.TASK_ERROR || stateEnum == State.InstallState.INSTALL_FAILURE || stateEnum == State.PaymentState.FAILURE || stateEnum == State.PatchState.PATCHED_FAILURE) {
                    if (downloadWrapper.getTaskProperty().compareWith(type)) {
                        failureList.add(downloadWrapper);
                    }
                }
            }
        }
        return failureList;
    }

    public List<DownloadWrapper> getAllPauseTask() {
        return getAllPauseTask(1, 3);
    }

    /**
     * Paused tasks are collected from both production and awaiting.
     */
    public List<DownloadWrapper> getAllPauseTask(int... originTypes) {
        List<DownloadWrapper> pauseList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mProduction) {
                if (downloadWrapper.getCurrentState() == State.DownloadState.TASK_PAUSED) {
                    if (downloadWrapper.getTaskProperty().compareWith(type)) {
                        pauseList.add(downloadWrapper);
                    }
                }

            }
            for (DownloadWrapper downloadWrapper : mAwaiting) {
                if (downloadWrapper.getCurrentState() == State.DownloadState.TASK_PAUSED) {
                    if (downloadWrapper.getTaskProperty().compareWith(type)) {
                        pauseList.add(downloadWrapper);
                    }
                }

            }
        }
        return pauseList;
    }

    /**
     * Looks only at started tasks with the default properties 1 and 3.
     */
    public boolean isDownloadTaskStarted(String pkgName) {
        for (DownloadWrapper downloadWrapper : getStartedTaskInfo()) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDownloadTaskExist(String pkgName) {
        return isDownloadTaskExist(pkgName, false);
    }

    /**
     * Searches every set, filtered by property 0 unless needTestAll is set. The first wrapper of
     * the package in a download state decides: TASK_ERROR gives false and any other download state
     * true. Wrappers in other kinds of state are skipped. The union is a HashSet, so with several
     * wrappers of one package, which one comes first is not fixed.
     */
    public boolean isDownloadTaskExist(String pkgName, boolean needTestAll) {
        for (DownloadWrapper item : getAllTaskInfo(needTestAll, 0)) {
            if (!item.getPackageName().equals(pkgName)) {
                continue;
            }
            StateEnum stateEnum = item.getCurrentState();
            if (stateEnum instanceof State.DownloadState) {
                if (stateEnum == State.DownloadState.TASK_ERROR) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts tasks outside error states in production or awaiting with property 1, 0 or 3, plus
     * awaiting ones with property 1.
     */
    public boolean isTaskInProcess(String pkgName) {
        for (DownloadWrapper downloadWrapper : getProcessAppList(1, 0, 3)) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                return true;
            }
        }
        for (DownloadWrapper downloadWrapper : getAwaitingAppList(1)) {
            if (downloadWrapper.getPackageName().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks only at failure-list tasks with the default properties; the first wrapper of the
     * package in a download state decides.
     */
    public boolean isDownloadTaskError(String pkgName) {
        for (DownloadWrapper item : getAllFailureTask()) {
            if (!item.getPackageName().equals(pkgName)) {
                continue;
            }
            StateEnum stateEnum = item.getCurrentState();
            if (stateEnum instanceof State.DownloadState) {
                if (stateEnum == State.DownloadState.TASK_ERROR) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Any scrap task of the package in an error state counts, with no property filter.
     */
    public boolean isTaskInError(String pkgName) {
        for (DownloadWrapper item : mScrap) {
            if (!item.getPackageName().equals(pkgName)) {
                continue;
            }
            StateEnum stateEnum = item.getCurrentState();
            if (State.isErrorState(stateEnum)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches all four sets and returns the first wrapper of the package in an error state; the
     * HashSet order between sets is not fixed.
     */
    public DownloadWrapper getErrorTask(String pkgName) {
        for (DownloadWrapper item : getAllDownloadWrappers()) {
            if (!item.getPackageName().equals(pkgName)) {
                continue;
            }
            StateEnum stateEnum = item.getCurrentState();
            if (State.isErrorState(stateEnum)) {
                return item;
            }
        }
        return null;
    }

    /**
     * A history task older than the installed app goes to the helper's downgrade path; every other
     * task goes through installCheck.
     */
    private void preInstallApp(DownloadWrapper downloadWrapper) {
        if (downloadWrapper.isHistoryTask()) {
            CompareResult compareResult = XCenterContext.init(mContext).compareAppVersion(downloadWrapper.getPackageName(), downloadWrapper.getHistoryVersionCode());
            if (compareResult == CompareResult.DOWNGRADE) {
                mDownloadHelper.handleDowngradeInstall(downloadWrapper);
            } else {
                installCheck(downloadWrapper);
            }
        } else {
            installCheck(downloadWrapper);
        }
    }

    /**
     * Without auto-install from the task or the settings, the task leaves production and joins no
     * other set, so package lookups stop finding it.
     */
    private void installCheck(DownloadWrapper downloadWrapper) {
        if (!downloadWrapper.getTaskProperty().isAutoInstall() && !SettingsManager.getInstance(mContext).isAutoInstall()) {
            popFromProduction(downloadWrapper);
        }
    }

    /**
     * Union of all four sets in a HashSet, so a wrapper equal to one in another set appears once.
     */
    private Set<DownloadWrapper> getAllDownloadWrappers() {
        Set<DownloadWrapper> taskSet = new HashSet<DownloadWrapper>();
        taskSet.addAll(mProduction);
        taskSet.addAll(mAwaiting);
        taskSet.addAll(mWarehouse);
        taskSet.addAll(mScrap);
        return taskSet;
    }

    /**
     * Error states are left out, and with one pass per type a wrapper can appear once per matching
     * type.
     */
    public synchronized ArrayList<DownloadWrapper> getProcessAppList(int... originTypes) {
        ArrayList<DownloadWrapper> wrapperList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mProduction) {
                if (downloadWrapper.getTaskProperty().compareWith(type)) {
                    if (!State.isErrorState(downloadWrapper.getCurrentState())) {
                        wrapperList.add(downloadWrapper);
                    }
                }
            }
            for (DownloadWrapper downloadWrapper : mAwaiting) {
                if (downloadWrapper.getTaskProperty().compareWith(type)) {
                    if (!State.isErrorState(downloadWrapper.getCurrentState())) {
                        wrapperList.add(downloadWrapper);
                    }
                }
            }
        }
        return wrapperList;
    }

    public synchronized int getProcessAppListSize(int... originTypes) {
        return getProcessAppList(originTypes).size();
    }


    /**
     * Keeps tasks that are not in an end state and that State.isCanOperation allows operating on.
     */
    public synchronized ArrayList<DownloadWrapper> getProcessWithoutInstallAppList(int... originTypes) {
        ArrayList<DownloadWrapper> wrapperList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mProduction) {
                if (downloadWrapper.getTaskProperty().compareWith(type)) {
                    if (!State.isEndState(downloadWrapper.getCurrentState()) && State.isCanOperation(downloadWrapper.getCurrentState())) {
                        wrapperList.add(downloadWrapper);
                    }
                }
            }
            for (DownloadWrapper downloadWrapper : mAwaiting) {
                if (downloadWrapper.getTaskProperty().compareWith(type)) {
                    if (!State.isEndState(downloadWrapper.getCurrentState()) && State.isCanOperation(downloadWrapper.getCurrentState())) {
                        wrapperList.add(downloadWrapper);
                    }
                }
            }
        }
        return wrapperList;
    }

    public synchronized ArrayList<DownloadWrapper> getAwaitingAppList(int... originTypes) {
        ArrayList<DownloadWrapper> wrapperList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mAwaiting) {
                if (downloadWrapper.getTaskProperty().compareWith(type)) {
                    if (!State.isErrorState(downloadWrapper.getCurrentState())) {
                        wrapperList.add(downloadWrapper);
                    }
                }
            }
        }
        return wrapperList;
    }

    public synchronized int getInstallingAppListSize(int... originTypes) {
        return getInstallingAppList(originTypes).size();
    }

    /**
     * Lists production tasks that State.isCanOperation rejects; awaiting is not searched.
     */
    public synchronized ArrayList<DownloadWrapper> getInstallingAppList(int... originTypes) {
        ArrayList<DownloadWrapper> wrapperList = new ArrayList<DownloadWrapper>();
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mProduction) {
                if (downloadWrapper.getTaskProperty().compareWith(type)) {
                    if (!State.isCanOperation(downloadWrapper.getCurrentState())) {
                        wrapperList.add(downloadWrapper);
                    }
                }
            }
        }
        return wrapperList;
    }

    public synchronized void installDownloadedApp(AppStructItem appStructItem) {
        // Uses a default task property built from 8 and 1.
        installDownloadedApp(appStructItem, new TaskProperty(8, 1));
    }

    /**
     * Acts only when the helper reports this package version as already downloaded. A wrapper is
     * built, set to TASK_COMPLETED and run through the workflow, which goes on to the
     * completed-download steps if pushToProductionOrAwaiting accepts it. A null property uses the
     * one-argument constructor.
     */
    public synchronized void installDownloadedApp(AppStructItem appStructItem, TaskProperty taskProperty) {
        if (AppDownloadHelper.isDownloaded(appStructItem.package_name, appStructItem.version_code)) {
            DownloadWrapper downloadWrapper;
            if (taskProperty != null) {
                downloadWrapper = new DownloadWrapper(appStructItem, taskProperty);
            } else {
                downloadWrapper = new DownloadWrapper(appStructItem);
            }
            if (downloadWrapper.setState(State.DownloadState.TASK_COMPLETED)) {
                startWorkFlow(null, downloadWrapper);
            }
        }
    }

    /**
     * DELETE_START is reported before the uninstall starts, and pushToProductionOrAwaiting re-adds
     * the task to production when its error code is a reinstall type. The uninstall result arrives
     * through the observer passed here, not the factory's own.
     */
    public void reInstall(final DownloadWrapper downloadWrapper) {
        if (downloadWrapper.setState(InstallState.DELETE_START)) {
            startWorkFlow(null, downloadWrapper);
            mDownloadHelper.uninstall(downloadWrapper.getPackageName(), new Installer.PackageStateObserver() {
                @Override
                public void onPackageDeleted(String pkgName, int returnCode) {
                    if (downloadWrapper.getPackageName().equals(pkgName)) {
                        // A failed uninstall runs the workflow with the error code. On success,
                        // the task starts over as a new one (no download info or result of the
                        // failed install): fetched again, downloaded and installed.
                        if (returnCode != 1) {
                            if (downloadWrapper.setState(InstallState.DELETE_FAILURE)) {
                                downloadWrapper.setErrorCode(returnCode);
                                startWorkFlow(null, downloadWrapper);
                            }
                        } else {
                            downloadWrapper.changeState(null);
                            startWorkFlow(null, downloadWrapper);
                        }
                    }
                }
            });
        }
    }

    /**
     * Uninstalls with no observer passed, and changes no task state itself.
     */
    public synchronized void uninstallApp(String pkgName) {
        mDownloadHelper.uninstall(pkgName);
    }

    /**
     * A listener hears the change when the task's property matches its filter or isConsiderState
     * accepts it. Callbacks get the copy taken when the state was reported.
     */
    private synchronized void fetchStateChange(DownloadWrapper downloadWrapper) {
        for (Pair<State.StateEvent, TaskProperty> pair : mEventCallbacks) {
            if (pair.first instanceof State.FetchUrlCallback) {
                if (downloadWrapper.getTaskProperty().compareWith(pair.second) || isConsiderState(pair.second, downloadWrapper)) {
                    ((State.FetchUrlCallback) pair.first).onFetchStateChange(downloadWrapper);
                }
            }
        }
    }

    /**
     * Tasks flagged UI-skip send no payment callbacks, and the patch notifier below skips them the
     * same way.
     */
    private synchronized void payStateChange(DownloadWrapper downloadWrapper) {
        if (downloadWrapper.getTaskProperty().isUISkip()) {
            return;
        }
        for (Pair<State.StateEvent, TaskProperty> pair : mEventCallbacks) {
            if (pair.first instanceof State.PaymentCallback) {
                if (downloadWrapper.getTaskProperty().compareWith(pair.second) || isConsiderState(pair.second, downloadWrapper)) {
                    ((State.PaymentCallback) pair.first).onPaymentStateChange(downloadWrapper);
                }
            }
        }
    }

    private synchronized void patchStateChange(DownloadWrapper downloadWrapper) {
        if (downloadWrapper.getTaskProperty().isUISkip()) {
            return;
        }
        for (Pair<State.StateEvent, TaskProperty> pair : mEventCallbacks) {
            if (pair.first instanceof State.PatchCallback) {
                if (downloadWrapper.getTaskProperty().compareWith(pair.second) || isConsiderState(pair.second, downloadWrapper)) {
                    ((State.PatchCallback) pair.first).onPatchStateChange(downloadWrapper);
                }
            }
        }
    }

    /**
     * Also called directly by startAwaitingWork and startAllAwaitingWork, with the live wrapper
     * rather than a copy.
     */
    private synchronized void downloadStateChange(DownloadWrapper downloadWrapper) {
        for (Pair<State.StateEvent, TaskProperty> pair : mEventCallbacks) {
            if (pair.first instanceof State.DownloadCallback) {
                if (downloadWrapper.getTaskProperty().compareWith(pair.second) || isConsiderState(pair.second, downloadWrapper)) {
                    ((State.DownloadCallback) pair.first).onDownloadStateChanged(downloadWrapper);
                }
            }

        }
    }

    /**
     * Not synchronized, unlike the other notifiers, so progress ticks do not take the factory
     * lock.
     */
    private void downloadProgressChange(DownloadWrapper downloadWrapper) {
        for (Pair<State.StateEvent, TaskProperty> pair : mEventCallbacks) {
            if (pair.first instanceof State.DownloadCallback) {
                if (downloadWrapper.getTaskProperty().compareWith(pair.second) || isConsiderState(pair.second, downloadWrapper)) {
                    ((State.DownloadCallback) pair.first).onDownloadProgress(downloadWrapper);
                }
            }
        }
    }

    private synchronized void installStateChange(DownloadWrapper downloadWrapper) {
        if (downloadWrapper.getTaskProperty().isUISkip() && downloadWrapper.getCurrentState() != InstallState.INSTALL_SUCCESS) {
            return;
        }
        for (Pair<State.StateEvent, TaskProperty> pair : mEventCallbacks) {
            if (pair.first instanceof State.InstallCallback) {
                if (downloadWrapper.getTaskProperty().compareWith(pair.second) || isConsiderState(pair.second, downloadWrapper)) {
                    ((State.InstallCallback) pair.first).onInstallStateChange(downloadWrapper);
                }
            }

        }
    }

    /**
     * Tests each property value of the task against the listener's filter, together with the
     * task's origin and current state; the first accepted value ends the search.
     */
    private boolean isConsiderState(final TaskProperty pairProperty, DownloadWrapper downloadWrapper) {
        int[] targetProperty = downloadWrapper.getTaskProperty().getProperty();
        for (int index = 0; index < targetProperty.length; index++) {
            if (pairProperty.isConsiderState(targetProperty[index], downloadWrapper.getTaskProperty().getOrigin(), downloadWrapper.getCurrentState())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The identity check decides how saved tasks come back: on success, reloaded tasks may
     * auto-start on Wi-Fi; on failure, they come back without auto-start.
     */
    public synchronized void reStartDownloadWrapper() {
        DownloadIdentify downloadIdentify = new DownloadIdentify(BaseApplication.getContext());
        downloadIdentify.checkIdentityStrategy(null, new DownloadIdentify.DownloadIdentifyListener() {
            @Override
            public void onIdentifySuccess(DownloadWrapper downloadWrapper) {
                tryResumeDownload(true);
            }

            @Override
            public void onIdentifyFail() {
                tryResumeDownload(false);
            }
        }, true, false);
    }

    /**
     * The helper is addressed by package name; the task id only gates the call.
     */
    private synchronized void resumeReal(DownloadWrapper downloadWrapper) {
        if (downloadWrapper.getTaskId() != -1) {
            mDownloadHelper.resume(downloadWrapper.getPackageName());
        }
    }

    /**
     * Only the first production task of the package that accepts TASK_RESUME is reposted; a task
     * that refuses lets the search go on.
     */
    public synchronized void resume(String packageName) {
        for (DownloadWrapper item : mProduction) {
            if (item.getPackageName().equals(packageName)) {
                if (item.setState(State.DownloadState.TASK_RESUME)) {
                    startWorkFlow(null, item);
                    return;
                }
            }
        }
    }

    /**
     * Every production task matching an origin that accepts TASK_RESUME is reposted; with several
     * origins, a task gets one try per matching origin.
     */
    public synchronized void resumeAll(int... origins) {
        for (int origin : origins) {
            for (DownloadWrapper item : mProduction) {
                if (item.getTaskProperty().compareWith(origin)) {
                    if (item.setState(State.DownloadState.TASK_RESUME)) {
                        startWorkFlow(null, item);
                    }
                }
            }
        }
    }

    /**
     * The helper is addressed by package name; a task with id -1 or in TASK_COMPLETED or
     * INSTALL_START is left alone.
     */
    private synchronized void pauseReal(DownloadWrapper downloadWrapper) {
        if ((downloadWrapper.getCurrentState() != State.DownloadState.TASK_COMPLETED && downloadWrapper.getCurrentState() != State.InstallState.INSTALL_START) && downloadWrapper.getTaskId() != -1) {
            mDownloadHelper.pause(downloadWrapper.getPackageName());
        }
    }

    /**
     * Stops after the first production task of the package that accepts TASK_PAUSED.
     */
    public synchronized void pause(String packageName) {
        for (DownloadWrapper item : mProduction) {
            if (item.getPackageName().equals(packageName)) {
                if (item.setState(State.DownloadState.TASK_PAUSED)) {
                    startWorkFlow(null, item);
                    break;
                }
            }
        }
    }

    /**
     * Each production task matching a type is asked to take TASK_PAUSED and is reposted when it
     * does; with several types, a task gets one try per matching type.
     */
    public synchronized void pauseAll(int... originTypes) {
        for (int type : originTypes) {
            for (DownloadWrapper downloadWrapper : mProduction) {
                if (downloadWrapper.getTaskProperty().compareWith(type)) {
                    if ((downloadWrapper.getCurrentState() != State.DownloadState.TASK_COMPLETED || downloadWrapper.getCurrentState() != State.InstallState.INSTALL_START) && (downloadWrapper.setState(State.DownloadState.TASK_PAUSED))) {
                        startWorkFlow(null, downloadWrapper);
                    }
                }
            }
        }
    }

    public void onPackageAddReceived(final String pkgName, final int verCode) {
        //延时5秒后处理安装广播
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                // On the main thread, a registered task of the package not yet at INSTALL_SUCCESS
                // is forced there with changeState and run through the success steps. The helper's
                // stored task for this exact version is then removed on the io scheduler.
                Timber.i("onPackageAddReceived:" + pkgName + ", " + verCode);
                DownloadWrapper downloadWrapper = getWrapperByPackageName(pkgName);
                if (downloadWrapper != null && downloadWrapper.getCurrentState() != InstallState.INSTALL_SUCCESS) {
                    downloadWrapper.changeState(InstallState.INSTALL_SUCCESS);
                    startWorkFlow(null, downloadWrapper);
                }
                removeDownloadTask(pkgName, verCode);
            }
        }, 5, TimeUnit.SECONDS);
    }

    /**
     * Reads the helper's task list on the io scheduler and calls remove only when an entry with
     * the same package and version exists; a null list does nothing.
     */
    private void removeDownloadTask(final String pkgName, final int verCode) {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                List<DownloadResult> tasks = AppDownloadHelper.getAllTask();
                if (tasks != null) {
                    DownloadResult targetTask = null;
                    for (DownloadResult task : tasks) {
                        if (TextUtils.equals(pkgName, task.getPkg()) &&
                                verCode == task.getVersion()) {
                            targetTask = task;
                            break;
                        }
                    }
                    if (targetTask != null) {
                        mDownloadHelper.remove(pkgName, verCode);
                    }
                }
            }
        });
    }

    /**
     * Completed, removed and failed download states drop the database row; a removed task also has
     * its partial file's modification time set to now.
     */
    private synchronized void updateAppList(DownloadWrapper wrapper) {
        StateEnum stateEnum = wrapper.getCurrentState();
        if (wrapper.getAppId() == wrapper.getAppId()) {
            if (stateEnum == DownloadState.TASK_COMPLETED || stateEnum == DownloadState.TASK_REMOVED || stateEnum == DownloadState.TASK_ERROR) {
                removeAppFromDb(wrapper);
            }
        }
        if (stateEnum == DownloadState.TASK_REMOVED) {
            try {
                if (!TextUtils.isEmpty(wrapper.getTempFile())) {
                    File file = new File(wrapper.getTempFile());
                    if (file.exists() && file.isFile()) {
                        file.setLastModified(System.currentTimeMillis());
                    }
                }
            } catch (Exception e) {
                Timber.w(e);
            }
        }
    }


    /**
     * Schedulers.single runs these jobs on one shared thread, one at a time in submission order,
     * so database writes for a task keep their order. Each job's disposable is tracked so clear
     * can cancel it. It is deleted without disposing once the job ends, even when the job throws.
     */
    public static void runInIO(final Runnable runnable) {
        final SerialDisposable task = new SerialDisposable();
        singleDisposables.add(task);
        task.set(Schedulers.single().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    singleDisposables.delete(task);
                }
            }
        }));
    }

    /**
     * Add the task to the database
     *
     * @param wrapper
     */
    private void updateAppToDb(final DownloadWrapper wrapper) {
        // Saved through the facade on the shared single thread, after any job queued earlier.
        runInIO(new Runnable() {
            @Override
            public void run() {
                mDbHelperFacade.addToDb(wrapper);
            }
        });
    }

    /**
     * Remove the task from the database
     * @param wrapper
     */
    private void removeAppFromDb(final DownloadWrapper wrapper) {
        // Queued behind earlier jobs on the same thread, so a task's save runs before its later
        // removal.
        runInIO(new Runnable() {
            @Override
            public void run() {
                try {
                    mDbHelperFacade.removeFromDb(wrapper);
                } catch (SQLiteException e) {
                    // 至少不要导致异常退出
                }
            }
        });
    }

    /**
     * Reloads saved tasks on the background thread. Rows with pre-install state 0 are skipped, and
     * state 1 forces an install. A task whose target version is already installed and not forced
     * loses its row. Otherwise, without Wi-Fi it is paused without auto-start. On Wi-Fi it returns
     * to NOT_INSTALL with the given auto-start, except built-in or same-version (OPEN) apps, which
     * are left alone. Example: target 12, installed 12, state 2 means the row is removed.
     */
    public void tryResumeDownload(final boolean autoStart) {
        runInIO(new Runnable() {
            @Override
            public void run() {
                List<DownloadWrapper> list = mTaskDbHelper.getAll(DownloadWrapper.class);

                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        DownloadWrapper wrapper = list.get(i);
                        if (wrapper.getTaskProperty().getPreInstallState() != 0) {
                            boolean needInstall = wrapper.getTaskProperty().getPreInstallState() == 1;
                            // Marked new so pushToProductionOrAwaiting adds it instead of looking
                            // for a registered entry.
                            wrapper.setNewTask(true);
                            int appVersionCode;
                            if (wrapper.isHistoryTask()) {
                                appVersionCode = wrapper.getHistoryVersionCode();
                            } else {
                                appVersionCode = wrapper.getVersionCode();
                            }
                            if (PackageManagerHelper.getAppVersionCode(mContext, wrapper
                                    .getPackageName()) == appVersionCode && !needInstall) {
                                mDbHelperFacade.removeFromDb(wrapper);
                            } else {
                                boolean result = false;
                                if (!NetworkUtil.isWifiActive(mContext)) {
                                    result = wrapper.setState(State.DownloadState.TASK_PAUSED);
                                    if (result) {
                                        wrapper.setAutoStart(false);
                                    }
                                } else {
                                    CompareResult compareResult = XCenterContext.init(mContext).compareAppVersion(wrapper
                                            .getPackageName(), appVersionCode);
                                    if (compareResult == CompareResult.NOT_INSTALL) {
                                        result = wrapper.setState(State.DefaultState.NOT_INSTALL);
                                        if (result) {
                                            wrapper.setAutoStart(autoStart);
                                        }
                                    } else if (compareResult == CompareResult.BUILD_IN || compareResult == CompareResult.OPEN) {
                                    } else {
                                        result = wrapper.setState(State.DefaultState.NOT_INSTALL);
                                        if (result) {
                                            wrapper.setAutoStart(autoStart);
                                        }
                                    }
                                }
                                if (result) {
                                    startWorkFlow(null, wrapper);
                                }
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Only error and finish states schedule a report. Each call cancels the pending one and waits
     * 15 s (15,000 ms) again, and the single runnable keeps only the latest state. A burst
     * therefore yields one report, which picks scrap or the warehouse by the last state.
     */
    public void tryReportDownload(StateEnum stateEnum) {
        if (State.isErrorState(stateEnum) || State.isFinishState(stateEnum)) {
            if (null == mReportRunnable) {
                mReportRunnable = new ReportRunnable();
            }
            mReportRunnable.setStateEnum(stateEnum);
            mMessageHandler.removeCallbacks(mReportRunnable);
            mMessageHandler.postDelayed(mReportRunnable, 15 * 1000);
        }
    }

    /**
     * Shared by all tasks; it runs on the main thread and starts the worker thread that batches
     * reports.
     */
    private class ReportRunnable implements Runnable {
        private StateEnum mStateEnum;

        public void setStateEnum(StateEnum stateEnum) {
            mStateEnum = stateEnum;
        }

        @Override
        public void run() {
            // If the previous report thread is still running, this run does nothing and is not
            // retried.
            if (null == mReportThread || !mReportThread.isAlive()) {
                mReportThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Set<DownloadWrapper> target = null;
                        // An error state reports from scrap and a finish state from the warehouse.
                        // The worker reads these sets while main-thread turns may change them,
                        // which copy-on-write iteration allows.
                        if (State.isErrorState(mStateEnum)) {
                            target = mScrap;
                        } else if (State.isFinishState(mStateEnum)) {
                            target = mWarehouse;
                        }
                        List<DownloadWrapper> reportList = new ArrayList<DownloadWrapper>();
                        if (target != null) {
                            for (DownloadWrapper downloadWrapper : target) {
                                if (downloadWrapper.isNeedReport() && !downloadWrapper.isReported()) {
                                    reportList.add(downloadWrapper);
                                }
                            }
                        }
                        List<DownloadWrapper> list = new ArrayList<DownloadWrapper>();
                        // Tasks are marked reported as they are batched, then sent in groups of up
                        // to five. For example, 12 tasks go out as 5, 5 and 2.
                        for (int i = 0; i < reportList.size(); i++) {
                            list.add(reportList.get(i));
                            reportList.get(i).setIsReported(true);
                            if (i == reportList.size() - 1) {
                                FeedbackUtils.feedbackError(mContext, list.toArray(new DownloadWrapper[list.size()]));
                                list.clear();
                            } else if (list.size() == 5) {
                                FeedbackUtils.feedbackError(mContext, list.toArray(new DownloadWrapper[list.size()]));
                                list.clear();
                            }
                        }
                    }
                });
                mReportThread.start();
            }
        }
    }


    /**
     * A null activity or task does nothing; the helper checks install permission before
     * installing.
     */
    public void clickToInstall(Activity activity, DownloadWrapper downloadWrapper) {
        if (null == activity || null == downloadWrapper) {
            return;
        }
        mAppInstallHelper.checkPermissionToInstall(activity, downloadWrapper);
    }

    public void postToInstallQueue(DownloadWrapper downloadWrapper) {
        // The queue object is changed in place and the same object is posted again; postValue
        // delivers it on the main thread.
        ConcurrentLinkedQueue<DownloadWrapper> queue = waitingInstallLiveData.getValue();
        queue.offer(downloadWrapper);
        waitingInstallLiveData.postValue(queue);
        // With no active observer, the foreground activity, if any, installs at once. The task
        // stays queued, so a later observer also sees it, and that observer skips tasks already at
        // INSTALL_START.
        if (!waitingInstallLiveData.hasActiveObservers()) {
            Foreground foreground = Foreground.get();
            if (foreground != null) {
                clickToInstall(foreground.activity(), downloadWrapper);
            }
        }
    }

    public void observeInstallQueue(final ComponentActivity activity) {
        waitingInstallLiveData.observe(activity, new Observer<ConcurrentLinkedQueue<DownloadWrapper>>() {
            @Override
            public void onChanged(ConcurrentLinkedQueue<DownloadWrapper> queue) {
                // Drains the whole queue on each change while the activity is at least started,
                // skipping tasks already installing.
                while (!queue.isEmpty()) {
                    DownloadWrapper downloadWrapper = queue.poll();
                    if (downloadWrapper.getCurrentState() != InstallState.INSTALL_START) {
                        clickToInstall(activity, downloadWrapper);
                    }
                }
            }
        });

    }

    public void unObserveInstallQueue(ComponentActivity activity) {
        // Drops every observer this activity registered on the queue.
        waitingInstallLiveData.removeObservers(activity);
    }

}
