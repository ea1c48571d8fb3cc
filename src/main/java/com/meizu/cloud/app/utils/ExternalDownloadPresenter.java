/*
 * Drives an install or open button for a single app: it fetches or is handed the app's details,
 * starts download work flows, and turns download, URL-fetch, install and subscribe callbacks into
 * DownloadChangedData values passed to notifyDownloadData, an empty protected hook that subclasses
 * can override. The main constructor wires everything: a ViewController, registration as a
 * DownloadTaskFactory event callback, an event-bus subscription, and an activity-destroyed
 * listener that calls reset. mAppId and mAppStructItem are the shared state, set by
 * startRequestingDetailData, setDetailResponse or setAppStructItem. handleInstallClicked does
 * nothing until mAppStructItem is set. Paid, free and subscribe-only apps take different paths to
 * a download.
 */
package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.fm.config.TextCompatible;
import com.meizu.cloud.app.core.CompareResult;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;
import com.meizu.cloud.app.core.XCenterContext;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.event.SubscribeRefreshEvent;
import com.meizu.cloud.app.presenter.ISubscribeView;
import com.meizu.cloud.app.presenter.SubscribeUtil;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.app.request.model.ResultModel;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.pojo.AppSubscribedEventSourceParam;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.app.ShowAtBottomAlertDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ExternalDownloadPresenter implements State.DownloadCallback, State.FetchUrlCallback, State.InstallCallback, ISubscribeView {
    private static final String TAG = "ExternalDownloadPresenter";
    /**
     * Receiver for the latest startRequestingDetailData call; each call replaces it, so only the
     * newest caller hears later results.
     */
    private RequestDetailCallback mRequestDetailCallback;
    protected FragmentActivity mContext;
    private ViewController mViewController;
    /**
     * App id used to filter download callbacks; wrappers with another id are ignored unless
     * isH5Type is true.
     */
    private int mAppId;
    // 详情页app信息
    private AppStructItem mAppStructItem;
    /**
     * Latest detail response, real or built by setDetailResponse; requestDownload shows its
     * message when no app item is available.
     */
    private ResultModel<AppStructDetailsItem> mDetailResponse;
    /**
     * Written only by the detail request callbacks: true on error, false once a response with a
     * value arrives.
     */
    private boolean mHasRequestError;
    private int tempAppId;
    private String tempPackageName;
    private String tempInstallPage;

    private SubscribeUtil mSubscribeUtil;

    /**
     * The context must be a BaseActivity, since it is cast for the bus subscription. Registering
     * with DownloadTaskFactory here is undone by reset, which the destroyed-activity listener
     * calls.
     */
    public ExternalDownloadPresenter(FragmentActivity context) {
        mContext = context;
        mSubscribeUtil = new SubscribeUtil(this, mContext);
        initDownloader();
        onRegisterRxBus((BaseActivity) context);
    }

    /**
     * Leaves mContext, mViewController and mSubscribeUtil null and registers nothing, so methods
     * that use those fields need a subclass or caller to provide them first.
     */
    public ExternalDownloadPresenter(){

    }

    /**
     * The statistics page name starts as the literal text "null" until setCurrentPageName replaces
     * it.
     */
    public final void initDownloader() {
        mViewController = new ViewController(mContext, new ViewControllerPageInfo());
        DownloadTaskFactory.getInstance(mContext).addEventCallback(this);

        mViewController.setStatisticWdmPageName("null");
    }

    public void setCurrentPageName(String sourcePageName) {
        if (mViewController != null) {
            mViewController.setStatisticWdmPageName(sourcePageName);
        }
    }

    public void install(int appId,final String packageName, boolean automatically) {
        onInstallButtonClick(appId,packageName,automatically);
    }

    /**
     * Publishes the waiting-for-URL text for the package; skipped once reset has cleared the
     * context.
     */
    private void notifyDownloadStart(String packageName) {
        if (mContext == null) {
            return;
        }
        notifyDownloadData(getJavascriptSettingButton(packageName, mContext.getString(R.string.waiting_url), false, false));
    }

    /**
     * Unpublished subscribe-type apps are subscribed to instead of installed: if already
     * subscribed, only the button is refreshed; otherwise doSubscribeAction runs with type 2.
     * Every other app goes through install, then a button refresh. mAppStructItem decides the
     * branch, while appId and packageName are passed on unchanged.
     */
    public void handleInstallClicked(final int appId,final String packageName,boolean automatically) {
            if (mAppStructItem == null) {
                return;
            }

            if (mAppStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE
                    && !(mAppStructItem.isPublished)) {
                if (mSubscribeUtil.isAlreadySubscribed(mAppStructItem.id)) {
                    notifyDownloadDataChanged(packageName);
                } else {
                    mSubscribeUtil.doSubscribeAction(mContext, mAppStructItem, 2);
                }

            } else {
                install(appId,packageName,automatically);
                notifyDownloadDataChanged(packageName);
            }
    }

    public void notifyDownloadDataChanged(String packageName) {
            // Skipped after reset (null context) or for an empty package name, because the button
            // lookup needs both.
            if (mContext == null || TextUtils.isEmpty(packageName)) {
                return;
            }
            notifyDownloadData(getJavascriptSettingButton(mContext, packageName, mViewController));
    }

    /**
     * Unregisters from download events, drops the context and cancels pending subscribe requests;
     * afterwards the notify methods return early because mContext is null.
     */
    public void reset() {
        DownloadTaskFactory.getInstance(mContext).removeEventCallback(this);
        if (mContext != null) {
            mContext = null;
        }
        if (mSubscribeUtil != null) {
            mSubscribeUtil.cancelRequest();
        }
    }

    @Override
    public void onDownloadStateChanged(DownloadWrapper downloadWrapper) {
        // Events for other apps are dropped unless isH5Type is set. TASK_STARTED state changes
        // send nothing here; onDownloadProgress reports the running download.
        if (mAppId != downloadWrapper.getAppId() && !isH5Type) {
            return;
        }
        if (downloadWrapper.getCurrentState() == State.DownloadState.TASK_STARTED) {
            return;
        }
        notifyDownloadDataChanged(downloadWrapper.getPackageName());
    }


    @Override
    public void onDownloadProgress(DownloadWrapper downloadWrapper) {
        if (mAppId == downloadWrapper.getAppId() || isH5Type) {
            notifyDownloadDataChanged(downloadWrapper.getPackageName());
        }
    }

    @Override
    public void onFetchStateChange(DownloadWrapper downloadWrapper) {
        if (mAppId == downloadWrapper.getAppId() || isH5Type) {
            // FETCHING shows the waiting text; every other URL state rebuilds the button from the
            // task list.
            if (downloadWrapper.getCurrentState() == State.UrlState.FETCHING) {
                notifyDownloadStart(downloadWrapper.getPackageName());
            } else {
                notifyDownloadDataChanged(downloadWrapper.getPackageName());
            }
        }
    }

    @Override
    public void onInstallStateChange(DownloadWrapper downloadWrapper) {
        if (mAppId == downloadWrapper.getAppId() || isH5Type) {
            notifyDownloadDataChanged(downloadWrapper.getPackageName());
        }
    }

    /**
     * If a task for appId is among getProcessAppList(1, 3), the click goes to the ViewController
     * as a PerformAction on that task's item, and nothing else happens. Otherwise an installed
     * package (present in the thin app info map) is launched, and anything else starts a new
     * download request.
     */
    private void onInstallButtonClick(final int appId,final String pkgName,final boolean isAuto) {
        boolean hasClick = false;
        ArrayList<DownloadWrapper> downloadList = DownloadTaskFactory.getInstance(mContext).getProcessAppList(1, 3);
        for (DownloadWrapper downloadWrapper : downloadList) {
            if (downloadWrapper.getAppId() == appId){
                mViewController.performClick(new PerformAction(downloadWrapper.getAppStructItem()));
                hasClick = true;
                break;
            }
        }
        if (!hasClick) {
            if (XCenterContext.init(mContext).getThinAppInfo().containsKey(pkgName)){
                startApp(pkgName);
            }else {
                requestDownload(appId,pkgName, isAuto);
            }
        }
    }

    /**
     * 启动APPliication
     */
    private void startApp(@NonNull String packageName) {
        if (mContext == null) {
            return;
        }
        // The open is recorded through FeedbackUtils before launching; when the package has no
        // launch intent, nothing is started.
        FeedbackUtils.feedbackOpenGame(mContext, packageName);
        Intent open = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
        if (open != null) {
            // NEW_TASK lets the launch start the other app in its own task.
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(open);
        }
    }

    /**
     * 请求下载地址
     */
    private void requestDownload(final int appId, final String packageName, boolean automatically) {
        // Once the detail request has failed, every later attempt only shows an error until a
        // later detail request succeeds.
        if (mHasRequestError) {
            SlideNoticeUtils.show(mContext, mContext.getString(R.string.download_error), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
            if (!TextUtils.isEmpty(packageName))
                notifyDownloadDataChanged(packageName);
            return;
        }
        // Paid apps (price > 0) get TaskProperty(4, 1) and no waiting notice. Free apps publish
        // the waiting text first and use TaskProperty(2, 1). Both start the work flow and log an
        // "install" event under the current statistics page name.
        AppStructItem appItemStruct = mAppStructItem;
        if (appItemStruct != null && (appItemStruct != null)) {
            if (appItemStruct.price > 0) {
                DownloadWrapper task = DownloadTaskFactory.getInstance(mContext).createTaskWrapper(appItemStruct, new TaskProperty(4, 1));
                // With automatically false, the task is created with auto-start off.
                if (!automatically) {
                    task.setAutoStart(false);
                }
                DownloadTaskFactory.getInstance(mContext).startWorkFlow(mContext, task);
                StatisticsManager.instance().onEventOnlyForUXIP("install", mViewController.getStatisticWdmPageName(), StatisticsUtil.buildAppInstalMap(task));
            } else {
                if (!TextUtils.isEmpty(packageName)){
                    notifyDownloadStart(packageName);
                }
                DownloadWrapper task = DownloadTaskFactory.getInstance(mContext).createTaskWrapper(appItemStruct, new TaskProperty(2, 1));
                if (!automatically) {
                    task.setAutoStart(false);
                }
                DownloadTaskFactory.getInstance(mContext).startWorkFlow(mContext, task);
                StatisticsManager.instance().onEventOnlyForUXIP("install", mViewController.getStatisticWdmPageName(), StatisticsUtil.buildAppInstalMap(task));
            }
        } else {
            // No app item: the detail response's message is preferred, with the generic download
            // error as fallback. The button is then rebuilt so it drops any waiting text.
            if (mDetailResponse != null) {
                String msg = mDetailResponse.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = mContext.getString(R.string.download_error);
                }
                SlideNoticeUtils.show(mContext, msg, SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
            } else {
                SlideNoticeUtils.show(mContext, mContext.getString(R.string.download_error), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
            }
            if (!TextUtils.isEmpty(packageName))
                notifyDownloadDataChanged(packageName);
        }
    }
    /**
     * 要做详情请求，继而更新信息
     */
    public void startRequestingDetailData(RequestDetailCallback requestDetailCallback, int appId) {
        mAppId = appId;
        mRequestDetailCallback = requestDetailCallback;
        // The app id is sent as a string. Results arrive on the main thread, and for a
        // BaseActivity context the subscription is disposed on DESTROY.
        Observable<ResultModel<AppStructDetailsItem>> observable = Api.gameService().request2AppDetailsOld("" + appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (mContext instanceof BaseActivity) {
            observable = observable.compose(((BaseActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY));
        }
        observable.subscribe(new Consumer<ResultModel<AppStructDetailsItem>>() {
                    @Override
                    public void accept(ResultModel<AppStructDetailsItem> response) {
                        mDetailResponse = response;
                        // A null response or null value only updates mDetailResponse; neither
                        // callback runs and mHasRequestError keeps its old value.
                        if (response != null && response.getValue() != null) {
                            mHasRequestError = false;
                            mAppStructItem = response.getValue();
                            // The first entry of sources, when present, becomes the item's source;
                            // e.g. sources [7, 9] gives source 7.
                            if (response.getValue().sources != null && response.getValue().sources.size() > 0) {
                                mAppStructItem.source = response.getValue().sources.get(0).id;
                            }
                            mRequestDetailCallback.onSuccess(response.getValue());
                        }
                    }
                }
                , new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        mHasRequestError = true;
                        mRequestDetailCallback.onFailure(e);
                    }
                });
    }
    /**
     * 详情页更新信息
     *
     * @param detailsItem
     */
    public void setDetailResponse(AppStructDetailsItem detailsItem) {
        // Wraps locally supplied details in a response with code 200 and empty message and
        // redirect, so later code treats them like fetched details; mHasRequestError is left
        // unchanged.
        ResultModel<AppStructDetailsItem> response = new ResultModel<>();
        response.setCode(200);
        response.setMessage("");
        response.setRedirect("");
        response.setValue(detailsItem);
        mDetailResponse = response;
        mAppStructItem = detailsItem;
        mAppId = detailsItem.id;
    }

    /**
     * 设置mAppStructItem
     *
     * @param item
     */
    public void setAppStructItem(AppStructItem item){
        // The item must be non-null, because its id is read at once to become the
        // download-callback filter.
        mAppStructItem = item;
        mAppId = mAppStructItem.id;
    }

    /**
     * Every computed button state ends here; the base implementation discards it.
     */
    protected void notifyDownloadData(DownloadChangedData data){

    }

    /**
     * Returns null when the wrapper has no app item. The label comes from the ViewController
     * comparing the installed version with the item's version_code. During TASK_STARTED the
     * progress replaces it, e.g. progress 42 gives "42%". The last flag is true only for INSTALLED
     * and INSTALL_SUCCESS.
     */
    public DownloadChangedData getDownloadProgress(Context context, DownloadWrapper downloadWrapper,ViewController viewController) {
        AppStructItem appStructItem = downloadWrapper.getAppStructItem();
        if (appStructItem == null) {
            return null;
        }

        CompareResult compareResult = XCenterContext.init(mContext.getApplicationContext()).compareAppVersion(appStructItem.package_name, appStructItem.version_code);
        String btntext = mViewController.getDescriptionWithCompareResult(appStructItem, null, downloadWrapper.getCurrentState(), compareResult);
        if (downloadWrapper.getCurrentState() instanceof State.DownloadState && downloadWrapper.getCurrentState()==State.DownloadState.TASK_STARTED){
            btntext = downloadWrapper.getProgress()+"%";
        }

        return getJavascriptSettingButton(downloadWrapper.getPackageName(),btntext,true,downloadWrapper.getCurrentState() == State.DefaultState.INSTALLED
                || downloadWrapper.getCurrentState() == State.InstallState.INSTALL_SUCCESS);
    }

    public DownloadChangedData getJavascriptSettingButton(String packageName, String btnText, boolean btnEnable,boolean isInstalledOrInstalling) {
        return new DownloadChangedData(packageName,btnText,btnEnable,isInstalledOrInstalling);
    }
    /**
     * @param context
     * @param packageName
     * @param viewController
     * @return
     */
    public DownloadChangedData getJavascriptSettingButton(Context context,String packageName,ViewController viewController) {

        // The first task with a matching package name supplies the state through
        // getDownloadProgress. Without one, the label depends on the thin app info map: an
        // installed package shows the installed text. Otherwise it shows the price text from
        // getRealPrice, or the default install text when no item is set.
        List<DownloadWrapper> taskInfo = DownloadTaskFactory.getInstance(context).getAllTaskInfo();
        boolean hasInstalledInListener = false;
        DownloadChangedData downloadChangedData = null;
        for (int r = 0; r < taskInfo.size(); r++) {
            DownloadWrapper wrapper = taskInfo.get(r);
            if (wrapper.getPackageName().equals(packageName)) {
                downloadChangedData = getDownloadProgress(context, wrapper, viewController);
                hasInstalledInListener = true;
                break;
            }
        }

        if (!hasInstalledInListener) {
            boolean isInstalled = XCenterContext.init(context).getThinAppInfo().containsKey(packageName);
            String btntext = null;

            if (mAppStructItem != null) {
                btntext = ViewController.getRealPrice(mAppStructItem.id,mAppStructItem.game_price, mAppStructItem.price, isInstalled);
            } else {
                int installTextId = TextCompatible.installTextId();
                btntext = context.getString(installTextId);
            }
            String btntextFinal = isInstalled ? context.getString(R.string.installed) : btntext;
            // The enable flag is the opposite of isInstalled, e.g. an installed package gives
            // enable false and installed true.
            downloadChangedData = new DownloadChangedData(packageName, btntextFinal, !isInstalled, isInstalled);
        }
        return downloadChangedData;
    }

    /**
     * An inner, non-static class, because the constructor reads strings from the outer mContext;
     * it can only be built while mContext is non-null.
     */
    public class DownloadChangedData {
        public String pkgName;
        public String btnText;
        public boolean btnEnable;
        public boolean isInstalled;

        public DownloadChangedData(String pkg, String text, boolean enable,boolean isInstalled) {
            pkgName = pkg;
            btnText = text;
            // Both the installed label and the update label are shown as the open label; e.g. text
            // equal to R.string.update becomes R.string.open.
            if (btnText.equals(mContext.getString(R.string.installed))) {
                btnText = mContext.getString(R.string.open);
            }
            if (text.equals(mContext.getString(R.string.update))) {
                btnText = mContext.getString(R.string.open);
            }
            btnEnable = true;
            this.isInstalled = isInstalled;
        }
        @Override
        public String toString() {
            return "DownloadChangedData: "+pkgName +", "+ btnText +", "+ btnEnable +", "+ isInstalled;
        }
    }


    public CharSequence getGameSize(Context context, AppStructItem appStructItem) {
        // The size is scaled and labelled with the units from R.array.sizeUnit.
        return FormatUtil.fileSizeFormat(appStructItem.size, context.getResources().getStringArray(R.array.sizeUnit));
    }

    public String getGameInstallCount(Context context, AppStructItem appStructItem) {
        // The formatted count and the downloaded suffix are joined with no separator.
        return String.format("%s%s", FormatUtil.formatAppDownloadCounts(context, appStructItem.download_count), context.getResources().getString(R.string.user_downloaded));
    }

    public String getGameSubscribedCount(Context context, AppStructItem appStructItem) {
        return String.format("%s%s", FormatUtil.formatAppDownloadCounts(context, appStructItem.subscribe_count), context.getResources().getString(R.string.subscribed_count));
    }

    @Override
    public void onSubscribed(AppStructItem appStructItem, boolean isSubscribe) {
        // Page-source info goes to the statistics call only when source_page is set. The count
        // then rises by one locally, the button is rebuilt, and a SubscribeRefreshEvent is posted;
        // this presenter's own bus subscription also receives it.
        if (!TextUtils.isEmpty(appStructItem.source_page)) {
            mSubscribeUtil.handleCommonSubscribedEvent(appStructItem, "Page_video", false, StatisticsUtil.getUxipPageSourceInfo(appStructItem));
        } else {
            mSubscribeUtil.handleCommonSubscribedEvent(appStructItem, "Page_video", false);
        }
        appStructItem.subscribe_count = ++appStructItem.subscribe_count;
        updateVideoSDKView(appStructItem);
        refreshCurrentItem(appStructItem);
    }

    @Override
    public void onUnSubscribe(int appId) {

    }


    private void updateVideoSDKView(AppStructItem appStructItem) {
        if (mContext == null) {
            return;
        }
        notifyDownloadDataChanged(appStructItem.package_name);
    }

    private void refreshCurrentItem(AppStructItem appStructItem) {
        SubscribeRefreshEvent subscribeRefreshEvent = new SubscribeRefreshEvent();
        subscribeRefreshEvent.id = appStructItem.id;
        subscribeRefreshEvent.packageName = appStructItem.package_name;
        subscribeRefreshEvent.subscribedCount = appStructItem.subscribe_count;
        Bus.get().post(subscribeRefreshEvent);
    }

    @Override
    public void onSubscribeError(int errorCode) {
        // The error code is appended straight after the title text, e.g. code 5 gives the title
        // string followed by "5".
        mSubscribeUtil.showDialog("", mContext.getString(R.string.subscribe_error_code_title) + errorCode, mContext.getString(R.string.subscribe_ok));
    }

    @Override
    public void onSubscribeResultMsg(String message) {
        mSubscribeUtil.showDialog("", message, mContext.getString(R.string.subscribe_ok));
    }

    /**
     * Kept across calls so one cellular-warning dialog is reused; it is built on first use.
     */
    @Nullable
    private ShowAtBottomAlertDialog v7Dialog;

    protected boolean assertWifiActive(@NonNull FragmentActivity activity){
        return NetworkUtil.isWifiActive(activity);
    }

    protected void showCellularWarnDialog(final int appId, final String packageName,final String installPage){
        // appId, package name and install page are kept in fields because the dialog listener is
        // built only once and must read the latest values.
        tempAppId= appId;
        tempPackageName = packageName;
        tempInstallPage = installPage;
        // A dialog already on screen is cancelled before show runs again; the click listener is
        // created only while v7Dialog is null.
        if (v7Dialog != null && v7Dialog.isShowing()) {
            v7Dialog.cancel();
        }
        if (null == v7Dialog){
            v7Dialog = DialogUtil.showCellularWarnDialog(mContext,0L, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    // Any choice re-requests details for tempAppId; which == 1 maps to
                    // downloadType 1, and any other value maps to 0. Request failures are only
                    // logged.
                    startRequestingDetailData(new RequestDetailCallback() {
                        @Override
                        public void onSuccess(AppStructDetailsItem appStructItem) {
                            if (which == 1) {
                                handleResultDownload(appStructItem,tempAppId,tempPackageName,tempInstallPage,1);
                            } else {
                                handleResultDownload(appStructItem,tempAppId,tempPackageName,tempInstallPage,0);
                            }
                        }
                        @Override
                        public void onFailure(Throwable throwable) {
                            Timber.w(throwable);
                        }

                    }, tempAppId);
                }
            },null);
        }
        v7Dialog.show();
    }

    protected void handleResultDownload(@NonNull AppStructDetailsItem result, final int appId,@NonNull final String packageName,@NonNull final String install_page,int downloadType){
        String sourcePageName = install_page;
        // The "Page_" prefix is added unless the page is empty or already has it; e.g. "rank"
        // becomes "Page_rank". The name is used as the statistics page and stored on the result.
        if (!TextUtils.isEmpty(install_page) && !install_page.startsWith("Page_")) {
            sourcePageName = "Page_" + install_page;
        }
        setCurrentPageName(sourcePageName);
        result.install_page = sourcePageName;

        // downloadType 1 means the task is not auto-started.
        if (downloadType == 1) {
            install(appId, packageName, false);
        } else {
            install(appId, packageName, true);
        }
    }

    protected boolean assertAppInstalled(@NonNull String packageName){
        // Returns true and launches the app when the package manager knows the package; returns
        // false otherwise, with nothing started.
        if (PackageManagerHelper.queryPackageInfoByPackageName(mContext,packageName) != null){
            startApp(packageName);
            return true;
        }
        return false;
    }

    public interface RequestDetailCallback {
        void onSuccess(AppStructDetailsItem appStructItem);
        void onFailure(Throwable throwable);
    }

    /**
     * 订阅刷新
     */
    private void onRegisterRxBus(BaseActivity baseActivity) {
        // Events whose id matches mAppStructItem copy the posted subscribe count and rebuild the
        // button; errors are ignored, and the subscription ends on DESTROY.
        Bus.get().onMainThread(SubscribeRefreshEvent.class).compose(baseActivity.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<SubscribeRefreshEvent>() {
            @Override
            public void accept(SubscribeRefreshEvent subscribeRefreshEvent) {
                if (mAppStructItem == null) {
                    return;
                }
                if (mAppStructItem.id == subscribeRefreshEvent.id) {
                    mAppStructItem.subscribe_count = subscribeRefreshEvent.subscribedCount;
                    updateVideoSDKView(mAppStructItem);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {//nothing
            }
        });

        // Activity destruction triggers reset, which unregisters the download callback and clears
        // the context.
        LifeCycler.with(mContext).addOnActivityDestroyedListener(new Func1() {
            @Override
            public void run(Activity activity) {
                reset();
            }
        });

    }



    /**
     * When true, download, fetch and install callbacks are handled for any app id, not only
     * mAppId.
     */
    protected boolean isH5Type = false;

    /**
     * 保存订阅统计的页面来源信息
     *
     * @param param 来源信息
     */
    public void setAppSubscribedStatisticsEventSourcePageParam(AppSubscribedEventSourceParam param) {
        // Statistics fields are filled only when a detail response with a value and a
        // ViewController exist. Positions are set to 0, and cur_page takes the current statistics
        // page name.
        if (param != null && mDetailResponse != null
                && mDetailResponse.getValue() != null && mViewController != null) {

            mDetailResponse.getValue().block_name = param.getSourceBlockName();
            mDetailResponse.getValue().block_id = param.getSourceBlockId();
            mDetailResponse.getValue().source_page = param.getSourcePage();
            mDetailResponse.getValue().cur_page = mViewController.getStatisticWdmPageName();
            mDetailResponse.getValue().pos_hor = 0;
            mDetailResponse.getValue().pos_ver = 0;
        }
    }

}
