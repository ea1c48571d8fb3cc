/*
 * Runs the prompt, download and install flow for a quick app request and shows progress dialogs
 * while it runs. setActivity must come first, because executeUpgrade does nothing without a live
 * activity. executeUpgrade then either reopens a progress dialog or shows an install prompt that
 * fits the network type. The install button passes a MyAppCenterListener to
 * InstallManager.installedByAppCenter, and state codes come back on the UI thread into
 * handleCallback, which updates the dialogs, notifies the install listener and usually ends in
 * finish(). Four dialogs are cached and reused while their owner activity is alive. finish() and
 * theme changes dismiss and drop all of them.
 */
package com.meizu.flyme.quickcardsdk.utils.quickapp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.appcenter.aidl.DownloadState;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.theme.IThemeChangeListener;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;

import flyme.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * 安装弹窗类
 */

public class InstallDialogHelper implements IThemeChangeListener {
    private static final String TAG = "InstallDialogHelper";
    /**
     * Request passed to QuickAppHelper.launch after a successful install, unless the download
     * package matches the fixed package string.
     */
    private QuickAppRequest mRequest;
    /**
     * Becomes null in finish(); after that executeUpgrade returns at once and any later callback
     * just calls finish() again.
     */
    private WeakReference<Activity> mActivityWeakReference;
    /**
     * Set by the DOWNLOAD_STARTED callback and cleared on completion, cancel or removal; while
     * true, executeUpgrade reopens the download progress dialog instead of prompting again.
     */
    private boolean isDownloading = false;
    /**
     * True between INSTALL_START and INSTALL_SUCCESS or INSTALL_FAILURE; executeUpgrade checks it
     * only when isDownloading is false.
     */
    private boolean isInstalling = false;
    /**
     * Last progress reported by DOWNLOAD_STARTED; it seeds a newly built download dialog and is
     * reset to 0 on completion and in finish().
     */
    private int mDownloadProgress;
    /**
     * Views are captured when a progress dialog is inflated and later updated by handleCallback;
     * the null checks cover callbacks that arrive before any dialog was built.
     */
    private TextView mTextViewDialogInstall;
    private ProgressBar mProgressBarDialogInstall;
    private TextView mTextViewDialogDownload;
    private ProgressBar mProgressBarDialogDownload;
    /**
     * Fetched from InstallManager in setActivity; every use is null-checked, so callbacks still
     * drive the dialogs without it.
     */
    private InstallManager.OnInstallListener mOnInstallListener;
    /**
     * Compared with one fixed package string to choose the prompt title and the target launched
     * after install.
     */
    private String downloadPackage;

    /**
     * Static, so it is shared by every instance; executeUpgrade sets it from the Wi-Fi check and
     * the install click reads it to decide on the mobile-data toast.
     */
    private static Boolean isMobile = false;
    /**
     * Static; set to true after each install click and cleared by DOWNLOAD_PREPARING, so a
     * DOWNLOAD_REMOVED that arrives between the two does not call finish().
     */
    private static Boolean isPrepareDownload = false;

    /**
     * 设置下载安装的包名
     * @param downloadPackage 包名
     */
    public void setDownloadPackage(String downloadPackage) {
        this.downloadPackage = downloadPackage;
    }

    /**
     * Holds only weak references, so a pending callback does not keep the activity or the helper
     * alive; if either has been collected, the callback is dropped without calling finish().
     */
    private static class MyAppCenterListener implements AppCenterSdk.Listener {
        private WeakReference<Activity> mActivityWeakReference;
        private WeakReference<InstallDialogHelper> mInstallDialogHelperWeakReference;

        private MyAppCenterListener(Activity activity, InstallDialogHelper installDialogHelper) {
            mActivityWeakReference = new WeakReference<Activity>(activity);
            mInstallDialogHelperWeakReference = new WeakReference<InstallDialogHelper>(
                    installDialogHelper);
        }

        @Override
        public void onCallback(final int code, final String data) {
            // Callbacks are posted with runOnUiThread because handleCallback touches views and
            // shows toasts.
            if (mActivityWeakReference.get() != null) {
                mActivityWeakReference.get()
                        .runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mInstallDialogHelperWeakReference.get() != null) {

                            // Any exception from handleCallback, such as a failure to parse the
                            // callback data, is logged here and not rethrown.
                            try {
                                mInstallDialogHelperWeakReference.get()
                                        .handleCallback(code, data);
                            } catch (Exception e) {
                                LogUtility.e(TAG, "install dialog error=" + e.getMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    private AlertDialog mWifiInstallDialog;
    private AlertDialog mMobileInstallDialog;
    private AlertDialog mProgressDialog;
    private AlertDialog mInstallProgressDialog;

    /**
     * 设置当前游戏请求
     *
     * @param request 当前游戏请求
     */
    public void setRequest(QuickAppRequest request) {
        mRequest = request;
    }

    /**
     * 设置activity
     *
     * @param activity 要注册的activity
     */
    public void setActivity(Activity activity) {
        // Calling this again replaces the activity; the install listener is read once here, so a
        // listener set on InstallManager later is not seen until the next call.
        mActivityWeakReference = new WeakReference<Activity>(activity);
        mOnInstallListener = InstallManager.getInstance()
                .getInstallListener();
        //增加对主题变化的监听
        ThemeHelper.getInstance()
                .setChangeListener(new WeakReference<IThemeChangeListener>(
                        this));
    }

    /**
     * 游戏升级执行
     */
    public void executeUpgrade() {
        // Guards against being called before setActivity or after finish().
        if (mActivityWeakReference == null || mActivityWeakReference.get() == null) {
            return;
        }
        // The download state is checked before the install state, and the network is checked only
        // when a new prompt is needed.
        if (isDownloading) {
            showProgressDialog(mActivityWeakReference.get());
        } else if (isInstalling) {
            showInstallProgressDialog(mActivityWeakReference.get());
        }else {
            boolean isNetAvailablie = NetWorkUtil.isNetworkAvailable();
            if (!isNetAvailablie) {
                Toast.makeText(mActivityWeakReference.get(), R.string.no_net, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Core type 0 always uses the generic prompt; otherwise the download package chooses
            // between two game titles.
            String titleString = mActivityWeakReference.get()
                    .getResources()
                    .getString(
                            QuickCardManager.getInstance()
                                .getCoreType() == 0 ? R.string.install_title_prompt
                            : ("com.ruiwei.rv.dsgame".equals(downloadPackage) ? R.string.install_game_center_title_prompt : R.string.install_game_title_prompt));
            // Records the network type in the static isMobile before showing the prompt, so the
            // later install click can warn about mobile data.
            if (NetWorkUtil.hasWifiConnection(mActivityWeakReference.get())) {
                isMobile = false;
                showWifiInstallDialog(mActivityWeakReference.get(), titleString);
            } else {
                isMobile = true;
                showMobileInstallDialog(mActivityWeakReference.get(), titleString);
            }
        }
    }

    /**
     * 展示wifi下弹出框
     *
     * @param context context
     * @param title 标题
     */
    private void showWifiInstallDialog(Context context, String title) {
        // Reuses the cached dialog only while its owner activity is alive and not finishing;
        // otherwise a new one is built against the given context.
        if (mWifiInstallDialog != null) {
            Activity activity = mWifiInstallDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mWifiInstallDialog.show();
                return;
            }
        }
        // Callers must pass an Activity here; any other Context would fail this cast.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // The theme is read when the dialog is built, so a cached dialog keeps its old theme;
        // onThemeChange drops the cache for that reason.
        int theme =
                ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance()
                        .getThemeMode()) ? R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert
                        : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;
        // Install is the positive button and Cancel the neutral one; Cancel only dismisses this
        // dialog and does not call finish().
        mWifiInstallDialog = new AlertDialog.Builder(context, theme).setTitle(title)
                .setPositiveButton(R.string.install_button_install, new OnInstallClickListener(
                        activity, this)).setNeutralButton(R.string.install_button_cancel,
                        new OnCancelClickListener()).create();
        // Outside touches do not close the prompt, so only the buttons (or the system back action)
        // can end it.
        mWifiInstallDialog.setCanceledOnTouchOutside(false);
        // Setting the owner activity is what lets the reuse check above find the activity later.
        mWifiInstallDialog.setOwnerActivity(activity);
        mWifiInstallDialog.show();
    }

    /**
     * 展示2，3，4g网络下弹出框
     *
     * @param context context
     * @param title 标题
     */
    private void showMobileInstallDialog(Context context, String title) {
        if (mMobileInstallDialog != null) {
            Activity activity = mMobileInstallDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mMobileInstallDialog.show();
                return;
            }
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Uses the vertical button-bar variant of the same day or dark alert theme.
        int theme =
                ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance()
                        .getThemeMode()) ? R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical
                        : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark_MzButtonBarVertical;
        // On mobile data the positive button uses a different label, and Cancel is the negative
        // button.
        mMobileInstallDialog = new AlertDialog.Builder(context, theme).setTitle(title)
                .setNegativeButton(R.string.install_button_cancel,
                        new OnCancelClickListener()).setPositiveButton(
                        R.string.install_button_install_mobile, new OnInstallClickListener(
                                activity, this)).create();
        mMobileInstallDialog.setCanceledOnTouchOutside(false);
        mMobileInstallDialog.setOwnerActivity(activity);
        mMobileInstallDialog.show();
    }

    /**
     * 下载大小进度弹框
     *
     * @param context context
     */
    private void showProgressDialog(Context context) {
        // Reopening this dialog keeps its views, which handleCallback has kept up to date.
        if (mProgressDialog != null) {
            Activity activity = mProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mProgressDialog.show();
                return;
            }
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Inflated with no parent; the AlertDialog supplies the container through setView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_install_progress, null);
        mTextViewDialogDownload = (TextView) view.findViewById(R.id.tv_progress);
        mProgressBarDialogDownload = (ProgressBar) view.findViewById(R.id.pgr_install);
        // Seeded with the last known progress so a reopened dialog does not start at zero; for
        // example, after DOWNLOAD_STARTED reported 42, the bar and text show 42.
        mProgressBarDialogDownload.setProgress(mDownloadProgress);
        mTextViewDialogDownload.setText(context.getString(R.string.install_download_progress,
                mDownloadProgress));
        boolean isDayMode =ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance()
                .getThemeMode());
        // Text color follows the theme mode read just above: black in day mode, white otherwise.
        mTextViewDialogDownload.setTextColor(isDayMode ? context.getResources()
                .getColor(R.color.black): context.getResources()
                .getColor(R.color.white));
        mProgressDialog =
                new AlertDialog.Builder(context, isDayMode ? R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert
                        : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark).setTitle(R.string.install_title_downloading).setView(
                        view).setPositiveButton(R.string.install_button_hide, new OnHideClickListener())
                        .create();
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOwnerActivity(activity);
        mProgressDialog.show();
    }

    /**
     * 安装进度弹框
     *
     * @param context context
     */
    private void showInstallProgressDialog(Context context) {
        if (mInstallProgressDialog != null) {
            Activity activity = mInstallProgressDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing()) {
                mInstallProgressDialog.show();
                return;
            }
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return;
        }
        // Uses the same layout as the download dialog, but with its own view fields so the two
        // dialogs update separately.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_install_progress, null);
        mTextViewDialogInstall = (TextView) view.findViewById(R.id.tv_progress);
        mProgressBarDialogInstall = (ProgressBar) view.findViewById(R.id.pgr_install);
        LinearLayout llProgressBar = (LinearLayout) view.findViewById(R.id.ll_pgr_install);
        //修改安装进度条所在容器的边距
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(llProgressBar.getLayoutParams());
        int margin = context.getResources().getDimensionPixelSize(R.dimen.install_progress_margin);
        lp.setMargins(margin,margin,margin,margin);
        llProgressBar.setLayoutParams(lp);
        // Fixed at 100 because installing starts only after the download has completed.
        mProgressBarDialogInstall.setProgress(100);
        mTextViewDialogInstall.setText(context.getString(R.string.install_download_progress,
                100));
        boolean isDayMode =ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance()
                .getThemeMode());
        mTextViewDialogInstall.setTextColor(isDayMode ? context.getResources()
                .getColor(R.color.black): context.getResources()
                .getColor(R.color.white));
        // Has no buttons, so it closes only through dismissal by handleCallback, finish() or a
        // theme change.
        mInstallProgressDialog =
                new AlertDialog.Builder(context, isDayMode ? R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert
                        : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark).setTitle(R.string.install_title_installing)
                        .setView(view).create();
        mInstallProgressDialog.setCanceledOnTouchOutside(false);
        mInstallProgressDialog.setOwnerActivity(activity);
        mInstallProgressDialog.show();
    }

    /**
     * 取消
     *
     * @param context context
     */
    private void cancel(Context context) {
        // Records the click as not installing (false) before tearing everything down.
        if (StatsReporter.getInstance() != null) {
            StatsReporter.getInstance().reportInstallClick(context, false);
        }
        finish();
    }

    /**
     * 关闭
     */
    public void finish() {
        // Clearing the activity reference first makes any later callback end in finish() too;
        // dialogs are then dismissed, InstallManager is released and the theme listener is
        // cleared.
        mDownloadProgress = 0;
        mActivityWeakReference = null;
        disMissDialog();
        InstallManager.getInstance()
                .release();
        ThemeHelper.getInstance()
                .setChangeListener(null);
    }

    /**
     * 关闭dialog，并回收
     */
    private void disMissDialog() {
        // Each dialog is dismissed and nulled so the next show method rebuilds it rather than
        // reusing a stale one.
        if (mWifiInstallDialog != null) {
            mWifiInstallDialog.dismiss();
            mWifiInstallDialog = null;
        }
        if (mMobileInstallDialog != null) {
            mMobileInstallDialog.dismiss();
            mMobileInstallDialog = null;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (mInstallProgressDialog != null) {
            mInstallProgressDialog.dismiss();
            mInstallProgressDialog = null;
        }
    }

    /**
     * 处理appcenter请求回调
     *
     * @param code 回调code
     * @param data 回调数据
     */
    private void handleCallback(int code, String data) {
        Log.i(TAG, "handleCallbackCode---" + code);
        // A callback after finish() or after the activity is gone only repeats the teardown and
        // ignores the code.
        if (mActivityWeakReference == null || mActivityWeakReference.get() == null) {
            finish();
            return;
        }
        switch (code) {
            // Preparing opens the download dialog, syncs it with the stored progress and clears
            // isPrepareDownload, which lets a later removal finish the flow.
            case DownloadState.DOWNLOAD_PREPARING:
                Log.i(TAG, "Prepare downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadPreparing();
                }
                showProgressDialog(mActivityWeakReference.get());
                if (mProgressBarDialogDownload != null) {
                    mProgressBarDialogDownload.setProgress(mDownloadProgress);
                }
                if (mTextViewDialogDownload != null) {
                    mTextViewDialogDownload.setText(mActivityWeakReference.get()
                            .getString(R.string.install_download_progress,
                                    mDownloadProgress));
                }
                if (mProgressDialog != null) {
                    mProgressDialog.setTitle(R.string.install_title_downloading);
                }
                isPrepareDownload = false;
                break;
            case DownloadState.DOWNLOAD_STARTED:
                isDownloading = true;
                // The data is JSON with a progress field; getIntValue gives 0 when the field is
                // missing, so data of {"progress":42} puts 42 on the bar and in the text.
                JSONObject jsonObject = JSONObject.parseObject(data);
                mDownloadProgress = jsonObject.getIntValue("progress");
                Log.i(TAG, "Start downloading: progress = " + mDownloadProgress);
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadStarted(mDownloadProgress);
                }
                if (mProgressBarDialogDownload != null) {
                    mProgressBarDialogDownload.setProgress(mDownloadProgress);
                }
                if (mTextViewDialogDownload != null) {
                    mTextViewDialogDownload.setText(mActivityWeakReference.get()
                            .getString(R.string.install_download_progress,
                                    mDownloadProgress));
                }
                break;
            // The bar shows 100 while the stored progress resets to 0, so a later download dialog
            // starts fresh.
            case DownloadState.DOWNLOAD_COMPLETED:
                Log.i(TAG, "Finish downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadCompleted();
                }
                isDownloading = false;
                if (mProgressBarDialogDownload != null) {
                    mProgressBarDialogDownload.setProgress(100);
                }
                if (mTextViewDialogDownload != null) {
                    mTextViewDialogDownload.setText(mActivityWeakReference.get()
                            .getString(R.string.install_download_progress, 100));
                }
                mDownloadProgress = 0;
                break;
            // Cancel is reported to stats as a declined install and ends the whole flow.
            case DownloadState.DOWNLOAD_CANCLE:
                Log.i(TAG, "Cancel downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadCancel();
                }
                isDownloading = false;
                cancel(mActivityWeakReference.get());
                break;
            // The download dialog is only dismissed, not nulled, and the install dialog replaces
            // it; isInstalling makes executeUpgrade show the install dialog from now on.
            case DownloadState.INSTALL_START:
                Log.i(TAG, "Start installing.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onInstallStart();
                }
                isInstalling = true;
                Toast.makeText(mActivityWeakReference.get(), R.string.install_start,
                        Toast.LENGTH_SHORT)
                        .show();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showInstallProgressDialog(mActivityWeakReference.get());
                break;
            case DownloadState.INSTALL_SUCCESS:
                Log.i(TAG, "Install successful.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onInstallSuccess();
                }
                isInstalling = false;
                Toast.makeText(mActivityWeakReference.get(), R.string.install_success,
                        Toast.LENGTH_SHORT)
                        .show();
                // After success the fixed package string sends the user to a special launch path;
                // any other package launches the stored request.
                if ("com.ruiwei.rv.dsgame".equals(downloadPackage)) {
                    QuickAppHelper.launchToUnisocCenter(mActivityWeakReference.get(), "install");
                } else {
                    QuickAppHelper.launch(mActivityWeakReference.get(), mRequest, false);
                }
                finish();
                break;
            case DownloadState.INSTALL_FAILURE:
                Log.i(TAG, "Install failed.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onInstallFail();
                }
                isInstalling = false;
                Toast.makeText(mActivityWeakReference.get(), R.string.install_failure,
                        Toast.LENGTH_SHORT)
                        .show();
                finish();
                break;
            // Unlike the other codes here, this one leaves the install listener uncalled.
            case DownloadState.LAUNCH_APP:
                Log.i(TAG, "Launch app.");
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                showInstallProgressDialog(mActivityWeakReference.get());
                finish();
                break;
            // With the example of a click followed by REMOVED before PREPARING, isPrepareDownload
            // is still true, so the flow stays open; once PREPARING has cleared the flag, REMOVED
            // calls finish().
            case DownloadState.DOWNLOAD_REMOVED:
                Log.i(TAG, "Remove downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadRemoved();
                }
                isDownloading = false;
                if(!isPrepareDownload){
                    Log.i(TAG, "Remove finishing.");
                    finish();
                }
                break;
            // Pausing only notifies the listener; the dialogs and flags stay as they are.
            case DownloadState.DOWNLOAD_PAUSED:
                Log.i(TAG, "Pause downloading.");
                if (mOnInstallListener != null) {
                    mOnInstallListener.onDownLoadPaused();
                }
                break;
            // Any other code shows the code in an error toast and ends the flow.
            default:
                Log.i(TAG, "Error, code = " + code + ", data = " + data);
                Toast.makeText(mActivityWeakReference.get(),
                        mActivityWeakReference.get()
                                .getString(R.string.install_error, code), Toast.LENGTH_SHORT)
                        .show();
                finish();
                break;
        }
    }

    /**
     * 安装按钮点击监听
     */

    private static class OnInstallClickListener implements DialogInterface.OnClickListener {
        private WeakReference<Activity> mActivityWeakReference;
        private InstallDialogHelper mInstallDialogHelper;

        OnInstallClickListener(Activity activity, InstallDialogHelper installDialogHelper) {
            mActivityWeakReference = new WeakReference<Activity>(activity);
            mInstallDialogHelper = installDialogHelper;
        }

        @Override
        public void onClick(DialogInterface dialog, int i) {
            handleInstall();
        }

        private void handleInstall() {
            if (mActivityWeakReference.get() == null) {
                return;
            }
            if (StatsReporter.getInstance() != null) {
                StatsReporter.getInstance().reportInstallClick(mActivityWeakReference.get(), true);
            }
            // A new callback listener is made on each click; the log lines read 0 as downloading
            // in the background, 1 as a handoff to a detail page and -1 as no app center.
            int code = InstallManager.getInstance()
                    .installedByAppCenter(mActivityWeakReference.get(),
                            new MyAppCenterListener(mActivityWeakReference.get(),
                                    mInstallDialogHelper));
            // Set after installedByAppCenter returns, whatever code it gave, including the 1 and
            // -1 cases that finish at once.
            isPrepareDownload = true;
            switch (code) {
                case 0:
                    Log.i(TAG, "Downloading in the background.");
                    // The toast uses the static isMobile recorded by the last executeUpgrade on
                    // any instance.
                    if (isMobile) {
                        Toast.makeText(mActivityWeakReference.get(), R.string.use_mobile_download,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 1:
                    Log.i(TAG, "Turn to detail page.");
                    // The detail page takes over, so the helper ends its own flow and dialogs.
                    mInstallDialogHelper.finish();
                    break;
                case -1:
                    Log.i(TAG, "No app center installed.");
                    Toast.makeText(mActivityWeakReference.get(), R.string.check_appcenter_failure,
                            Toast.LENGTH_SHORT)
                            .show();
                    mInstallDialogHelper.finish();
                    break;
                // Other codes are ignored, and the prompt dialog stays dismissed by the button
                // click.
                default:
                    break;
            }
        }
    }

    /**
     * Unlike cancel(), this only closes the prompt: no stats report and no finish(), so cached
     * dialogs and the activity reference stay.
     */
    private static class OnCancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Closing the progress dialog leaves the download running; see the Hide button in
     * showProgressDialog.
     */
    private static class OnHideClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 主题改变时接口方法
     *
     * @param themeMode 主题模式 details {@link ThemeMode}
     */
    @Override
    public void onThemeChange(ThemeMode themeMode) {
        // Dropping every dialog here makes the next show method rebuild it with the new theme;
        // state flags and progress are kept.
        LogUtility.d(TAG, "themeMode changed.");
        disMissDialog();
    }
}
