/*
 * Shows a cellular-data warning dialog before any download starts while the device is on a mobile
 * network. The H5 flow and the app-id flow each keep their own dialog. In both, the first click
 * listener passes the clicked button index onward and the second only cancels the dialog. For H5,
 * requestDownload fetches app details off the main thread, then starts a paid or free download
 * task and reports the result to the page's view. A lifecycle listener cancels any dialog still
 * showing when the activity is destroyed, and the video and hybrid hooks do nothing.
 */
package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.TaskProperty;
import com.meizu.cloud.app.request.model.AppStructDetailsItem;
import com.meizu.cloud.base.app.BaseActivity;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.net.Api;
import com.meizu.flyme.gamecenter.net.bean.RequestDownloadWrapper;
import com.meizu.flyme.gamecenter.net.bean.Wrapper;
import com.meizu.flyme.lifecycler.LifeCycler;
import com.meizu.flyme.lifecycler.func.Func1;
import com.ruiwei.rv.gamecenter.R;
import com.trello.rxlifecycle2.android.ActivityEvent;

import flyme.support.v7.app.ShowAtBottomAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 运营商网络下触发的下载策略
 *
 */
public class CellularNetworkStrategy extends AbsNetworkStrategy {

    /**
     * Dialog for the H5 flow. It is rebuilt on every H5 request and cancelled on activity destroy.
     */
    @Nullable
    private ShowAtBottomAlertDialog v7Dialog;
    /**
     * Dialog for the app-id flow, kept apart from v7Dialog so each flow only cancels its own
     * dialog.
     */
    @Nullable
    private ShowAtBottomAlertDialog dialog;

    public CellularNetworkStrategy(FragmentActivity activity) {
        super(activity);
        // Registered once per strategy instance, so no warning dialog stays showing on a destroyed
        // activity.
        LifeCycler.with(activity).addOnActivityDestroyedListener(new Func1() {
            @Override
            public void run(Activity activity) {
                if (v7Dialog != null && v7Dialog.isShowing()) {
                    v7Dialog.cancel();
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
    }

    @Override
    public void handleDownloadInVideo() {
        // 暂无处理
    }

    @Override
    public void handleDownloadInHybrid() {
        // 暂无处理
    }

    @Override
    public void handleDownloadInH5(final RequestDownloadWrapper request, final ResultInH5View resultView) {
        // The inherited shouldDownload check gates the flow; when it fails, no dialog is shown and
        // nothing is requested.
        if (shouldDownload(false, null)) {
            // A new dialog instance is built for each request. Any copy already showing is cancelled
            // first, so show() starts over instead of stacking a second one.
            if (v7Dialog != null && v7Dialog.isShowing()) {
                v7Dialog.cancel();
            }
            v7Dialog = null;

            if (v7Dialog == null) {
                v7Dialog = DialogUtil.showCellularWarnDialog(activity, 0L, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clicked index becomes choice in requestDownload, where a value of 1
                        // switches auto-start to depend on Wi-Fi.
                        requestDownload(request, resultView, which);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This button only dismisses the dialog, so no request is sent and
                        // resultView is left unchanged.
                        dialog.cancel();
                    }
                });
            }

            v7Dialog.show();
        }
    }

    private void requestDownload(@NonNull final RequestDownloadWrapper request,
                                 @NonNull final ResultInH5View resultView,
                                 @NonNull final int choice) {
        // The started state is shown before the network call returns. Each failure path below
        // undoes it with showDataChangedUi, but only when a callback package name is present.
        if (!TextUtils.isEmpty(request.callBackPkgName)) {
            resultView.showDataStartUi(request.callBackPkgName);
        }

        // The request runs on the io scheduler and the result arrives on the main thread. It is
        // bound until DESTROY, so the callbacks do not run for a destroyed activity. activity must
        // be a BaseActivity or the cast throws.
        Api.gameService().request2Download(request.appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseActivity) activity).<Wrapper<AppStructDetailsItem>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<Wrapper<AppStructDetailsItem>>() {
                    @Override
                    public void accept(Wrapper<AppStructDetailsItem> wrapper) throws Exception {
                        // Success needs both a wrapper and a value. A null wrapper falls through
                        // to the failure branch without a notice.
                        boolean status = wrapper != null && wrapper.getValue() != null;
                        if (status) {
                            // Page info and install page are attached only when the request
                            // carries activity info.
                            if (request.activityInfo != null) {
                                // This overwrites slot 2 of pageInfo, so pageInfo must have at
                                // least three entries.
                                request.pageInfo[2] = request.activityInfo.id;
                                wrapper.getValue().page_info = request.pageInfo;
                                wrapper.getValue().install_page = request.pageName;
                            }

                            AppStructDetailsItem item = wrapper.getValue();
                            if (item != null) {
                                // The first source wins. For example, with sources [a, b], source
                                // becomes a.id.
                                if (item.sources != null && item.sources.size() > 0) {
                                    item.source = item.sources.get(0).id;
                                }
                                // Paid apps (price above 0) start a task only if the app center is
                                // installed. Otherwise only a notice is shown, and status stays
                                // true, so the view is not reset.
                                if (item.price > 0) {
                                    if (PackageManagerHelper.isAppCenterInstall(activity)) {
                                        DownloadWrapper downloadWrapper = DownloadTaskFactory.getInstance(activity).
                                                createTaskWrapper(item, new TaskProperty(4, 1));
                                        DownloadTaskFactory.getInstance(activity).startWorkFlow(activity,
                                                downloadWrapper, request.getFromApp());
                                        StatisticsManager.instance().onEventOnlyForUXIP("install", request.pageName,
                                                StatisticsUtil.buildAppInstalMap(downloadWrapper, request.getFromApp()));
                                    } else {
                                        SlideNoticeUtils.show(activity, activity.getString(R.string.appcenter_not_install), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
                                    }

                                } else {
                                    DownloadWrapper downloadWrapper = DownloadTaskFactory.getInstance(activity).
                                            createTaskWrapper(item, new TaskProperty(2, 1));

                                    // Example: with choice 1, auto-start is true on Wi-Fi and
                                    // false on cellular. Any other choice keeps the wrapper's
                                    // default.
                                    if (choice == 1) {
                                        downloadWrapper.setAutoStart(NetworkUtil.isWifiActive(activity));
                                    }

                                    DownloadTaskFactory.getInstance(activity).startWorkFlow(activity,
                                            downloadWrapper, request.getFromApp());
                                    StatisticsManager.instance().onEventOnlyForUXIP("install", request.pageName,
                                            StatisticsUtil.buildAppInstalMap(downloadWrapper, request.getFromApp()));
                                }
                            } else {
                                status = false;
                            }
                        }
                        // A server message is preferred and download_error is used when it is
                        // empty. The page view returns to its changed state either way.
                        if (!status) {
                            if (wrapper != null) {
                                String msg = wrapper.getMessage();
                                SlideNoticeUtils.show(activity,
                                        TextUtils.isEmpty(msg) ? activity.getString(R.string.download_error) : wrapper.getMessage(),
                                        SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
                            }

                            if (!TextUtils.isEmpty(request.callBackPkgName)) {
                                resultView.showDataChangedUi(request.callBackPkgName);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing errors always show the generic error notice and reset
                        // the page view.
                        SlideNoticeUtils.show(activity, activity.getString(R.string.download_error), SlideNoticeUtils.LENGTH_SHORT, SlideNoticeUtils.NOTICE_TYPE_FAILURE);
                        if (!TextUtils.isEmpty(request.callBackPkgName)) {
                            resultView.showDataChangedUi(request.callBackPkgName);
                        }
                    }
                });

        // This event is logged when the request is subscribed, before any result arrives and
        // whether or not it succeeds.
        StatisticsManager.instance().onEventOnlyForUXIP("install_activities", request.pageName, null);

    }

    @Override
    public void handleDownloadByAppId(final IRealDownloadByAppId realDownload) {
        // This follows the same steps as the H5 flow but hands the download to the caller's
        // callback instead of requesting details here.
        if (shouldDownload(false, null)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
            dialog = null;

            if (dialog == null) {
                dialog = DialogUtil.showCellularWarnDialog(activity, 0L, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The caller receives the raw button index and decides how to download
                        // with it.
                        realDownload.doRealDownload(which);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
            }

            dialog.show();
        }
    }
}
