/*
 * Runs the confirm-and-progress flow that installs a quick app from a card through an app-store
 * SDK. onCreate reads the launch request and target package from the intent. checkNetworkAndPrompt
 * then shows a Wi-Fi or a mobile-data confirm dialog, and its install button calls
 * InstallManager.installedByAppCenter with an AppCenterCallback. That callback posts each result
 * to the UI thread, where handleCallback switches between the download and installing dialogs,
 * forwards events to the shared install listener and finally closes the screen. Three static flags
 * (canExit, usingMobileData, appCenterInstalling) are shared by every instance and by the static
 * nested listeners, which reach the activity only through weak references.
 */
package com.meizu.flyme.quickcardsdk.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.meizu.flyme.appcenter.aidl.DownloadState;
import com.meizu.flyme.appcenter.appcentersdk.AppCenterSdk;
import com.meizu.flyme.quickcardsdk.QuickCardManager;
import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.models.QuickAppRequest;
import com.meizu.flyme.quickcardsdk.theme.ThemeHelper;
import com.meizu.flyme.quickcardsdk.theme.ThemeMode;
import com.meizu.flyme.quickcardsdk.utils.LogUtility;
import com.meizu.flyme.quickcardsdk.utils.NetWorkUtil;
import com.meizu.flyme.quickcardsdk.utils.PixelUtil;
import com.meizu.flyme.quickcardsdk.utils.analytics.StatsReporter;
import com.meizu.flyme.quickcardsdk.utils.quickapp.InstallManager;
import com.meizu.flyme.quickcardsdk.utils.quickapp.QuickAppHelper;

import flyme.support.v7.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * @description: 负责卡片转快应用的安装/下载
 */
public class InstallCardActivity extends AppCompatActivity {
    /**
     * Log tag used by every LogUtility call here, including those made from the static nested
     * classes.
     */
    private static final String TAG = "InstallActivity";

    /**
     * Static, so the value is shared by every instance. Code 10 sets it to false and onDestroy
     * back to true; the back handlers and onRestart read it to decide whether to close the screen
     * or only move it to the background.
     */
    private static boolean canExit = true;
    /**
     * Set by checkNetworkAndPrompt from the current connection; when true, startInstall shows an
     * extra toast about downloading on mobile data after issuing the install request.
     */
    private static boolean usingMobileData = false;
    /**
     * Set to true by startInstall once the install request is issued, and set back to false by the
     * preparing callback. While it is true, a download-removed callback does not close the screen.
     */
    private static boolean appCenterInstalling = false;

    /**
     * Serializable request from the "EXTRA_LAUNCH_REQUEST" extra, replaced in onNewIntent. After a
     * successful install it is passed to QuickAppHelper.launch unless the fixed package matched.
     */
    private QuickAppRequest quickAppRequest;
    /**
     * Package name from the "install_package" extra, compared with one fixed package name to
     * choose the prompt title and the launch target after success.
     */
    private String installPackage;

    /**
     * Views of the download dialog. They stay null until showDownloadDialog first inflates its
     * layout, which is why handleCallback null-checks each use.
     */
    private TextView downloadProgressText;
    private ProgressBar downloadProgressBar;
    private AlertDialog downloadDialog;

    /**
     * Views of the installing dialog, inflated from the same layout as the download dialog and set
     * once to 100 percent, because this dialog shows no live progress.
     */
    private TextView installProgressText;
    private ProgressBar installProgressBar;
    private AlertDialog installingDialog;

    /**
     * Wi-Fi and mobile-data confirmation dialogs; each is built on its first show and reused after
     * that.
     */
    private AlertDialog installConfirmDialog;
    private AlertDialog mobileConfirmDialog;

    /**
     * Listener fetched from InstallManager in onCreate. It may be null, so every callback case
     * checks it before forwarding an event.
     */
    private InstallManager.OnInstallListener installListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_install);

        // Both extras are read before checkNetworkAndPrompt runs, because the title choice and the
        // later launch depend on them.
        quickAppRequest = (QuickAppRequest) getIntent().getSerializableExtra("EXTRA_LAUNCH_REQUEST");

        installPackage = getIntent().getStringExtra("install_package");

        installListener = InstallManager.getInstance().getInstallListener();

        // Shows the first dialog right away; the rest of the flow is driven from that dialog's
        // buttons and the SDK callbacks.
        checkNetworkAndPrompt();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the user comes back after a download has started, the progress dialog is shown
        // again, unless installation has already begun.
        if (!canExit && (installingDialog == null || !installingDialog.isShowing())) {
            showDownloadDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the launch request is refreshed here; installPackage and any existing dialogs keep
        // the values set in onCreate.
        quickAppRequest = (QuickAppRequest) intent.getSerializableExtra("EXTRA_LAUNCH_REQUEST");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // canExit is static and would otherwise stay false after a download started, which would
        // leave the next instance unable to close on back.
        InstallManager.getInstance().release();
        canExit = true;
    }

    @Override
    public void onBackPressed() {
        // While a download runs (canExit false), back sends the whole task to the background
        // instead of finishing, so the activity and its SDK callback stay alive.
        if (canExit) {
            super.onBackPressed();
        } else {
            moveTaskToBack(true);
        }
    }

    /**
     * 检查当前网络状况并提供操作提示
     */
    private void checkNetworkAndPrompt() {
        // With no network, a toast is shown and exit() calls finish(). The rest of the method
        // still runs, but each show method checks isFinishing(), so no confirm dialog appears.
        if (!NetWorkUtil.isNetworkAvailable()) {
            Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
            exit();
        }
        String title;
        // A core type other than 0 selects the game prompts, with a separate title when the target
        // is the fixed package name; core type 0 uses the generic install prompt.
        if (QuickCardManager.getInstance().getCoreType() != 0) {
            if ("com.ruiwei.rv.dsgame".equals(installPackage)) {
                title = getResources().getString(R.string.install_game_center_title_prompt);
            } else {
                title = getResources().getString(R.string.install_game_title_prompt);
            }
        } else {
            title = getResources().getString(R.string.install_title_prompt);
        }
        // The branch taken here sets usingMobileData, which startInstall reads later; without
        // Wi-Fi the mobile-data variant of the dialog is shown.
        if (NetWorkUtil.hasWifiConnection(this)) {
            usingMobileData = false;
            showInstallDialog(title);
        } else {
            usingMobileData = true;
            showMobileInstallDialog(title);
        }
    }

    /**
     * 放弃安装
     */
    public void cancelInstall() {
        // Reports a declined install (false) before closing. The DOWNLOAD_CANCLE callback also
        // routes through here, so a cancel from the store side is reported as declined too.
        if (StatsReporter.getInstance() != null) {
            StatsReporter.getInstance().reportInstallClick(this, false);
        }
        exit();
    }

    public void exit() {
        finish();
    }

    @Override
    public void finish() {
        // Every close path, including nested listeners that call finish() directly, comes through
        // here, so all dialogs are dismissed before the window goes away. A fade transition
        // follows.
        dismissDialogs();
        super.finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * 处理AppCenterSdk回调
     *
     * @param callbackCode 回调代码
     * @param data 相关数据JSON串
     */
    private void handleCallback(int callbackCode, String data) {
        // Always runs on the UI thread, posted there by AppCenterCallback. Any code not matched
        // below shows an error toast containing the code and closes the screen.
        LogUtility.i(TAG, "handleCallbackCode---" + callbackCode);
        switch (callbackCode) {
            case DownloadState.DOWNLOAD_PREPARING:
                LogUtility.i(TAG, "Prepare downloading.");
                if (installListener != null) {
                    installListener.onDownLoadPreparing();
                }
                // From this point, back presses and the dialog back key only move the task to the
                // background, and onRestart reopens the download dialog.
                canExit = false;
                // 准备下载
                showDownloadDialog();
                // The dialog may be reused from an earlier download, so the bar, the label and the
                // title are reset to their starting state.
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(0);
                }
                if (downloadProgressText != null) {
                    downloadProgressText.setText(getString(R.string.install_download_progress, 0));
                }
                if (downloadDialog != null) {
                    downloadDialog.setTitle(R.string.install_title_downloading);
                }
                // Clears the flag set by startInstall, so from now on a removal reported by the
                // store closes this screen.
                appCenterInstalling = false;
                break;
            case DownloadState.DOWNLOAD_STARTED:
                // 开始下载
                int progress = JSONObject.parseObject(data).getIntValue("progress");
                // progress comes from the integer "progress" field of the JSON in data; for
                // example, data {"progress":42} sets the bar to 42 and formats 42 into the label.
                LogUtility.i(TAG, "Start downloading: progress = " + progress);

                if (installListener != null) {
                    installListener.onDownLoadStarted(progress);
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(progress);
                }
                if (downloadProgressText != null) {
                    downloadProgressText.setText(getString(R.string.install_download_progress, progress));
                }
                break;
            // A pause is only forwarded to the listener; the download dialog keeps its last
            // progress.
            case DownloadState.DOWNLOAD_PAUSED:
                LogUtility.i(TAG, "Pause downloading.");

                if (installListener != null) {
                    installListener.onDownLoadPaused();
                }
                break;
            // Completion forces the bar and label to 100 whatever the last reported value was. The
            // download dialog stays open until INSTALL_START replaces it.
            case DownloadState.DOWNLOAD_COMPLETED:
                LogUtility.i(TAG, "Finish downloading.");

                if (installListener != null) {
                    installListener.onDownLoadCompleted();
                }
                if (downloadProgressBar != null) {
                    downloadProgressBar.setProgress(100);
                }
                if (downloadProgressText != null) {
                    downloadProgressText.setText(getString(R.string.install_download_progress, 100));
                }
                break;
            case DownloadState.DOWNLOAD_REMOVED:
                LogUtility.i(TAG, "Remove downloading.");

                if (installListener != null) {
                    installListener.onDownLoadRemoved();
                }
                // Closes only when no install request is pending. The flag is true between
                // startInstall and the next preparing callback.
                if (!appCenterInstalling) {
                    exit();
                }
                break;
            case DownloadState.DOWNLOAD_CANCLE:
                LogUtility.i(TAG, "Cancel downloading.");

                if (installListener != null) {
                    installListener.onDownLoadCancel();
                }
                // Goes through cancelInstall, so a declined install is reported before finishing.
                cancelInstall();
                break;
            case DownloadState.INSTALL_START:
                LogUtility.i(TAG, "Start installing.");

                if (installListener != null) {
                    installListener.onInstallStart();
                }
                // Swaps the download dialog for the fixed installing dialog. canExit stays false,
                // so back still only hides the task.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                showInstallingDialog();
                break;
            case DownloadState.INSTALL_SUCCESS:
                LogUtility.i(TAG, "Install successful.");

                if (installListener != null) {
                    installListener.onInstallSuccess();
                }
                Toast.makeText(this, R.string.install_success, Toast.LENGTH_SHORT).show();
                // After success, the fixed package is opened through QuickAppHelper with "install"
                // as its argument, and any other target is launched from quickAppRequest. The
                // application context is used because this activity finishes right after.
                if ("com.ruiwei.rv.dsgame".equals(installPackage)) {
                    QuickAppHelper.launchToUnisocCenter(this, "install");
                } else {
                    QuickAppHelper.launch(getApplicationContext(), this.quickAppRequest);
                }
                exit();
                break;
            case DownloadState.INSTALL_FAILURE:
                LogUtility.i(TAG, "Install failed.");

                if (installListener != null) {
                    installListener.onInstallFail();
                }
                Toast.makeText(this, R.string.install_failure, Toast.LENGTH_SHORT).show();
                exit();
                break;
            case DownloadState.LAUNCH_APP:
                LogUtility.i(TAG, "Launch app.");

                // Shows the installing dialog and then exits at once; finish() dismisses that
                // dialog again.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                }
                showInstallingDialog();
                exit();
                break;
            default:
                LogUtility.i(TAG, "Error, code = " + callbackCode + ", data = " + data);
                Toast.makeText(this, getString(R.string.install_error, callbackCode), Toast.LENGTH_SHORT).show();
                exit();
                break;
        }
    }

    /**
     * 显示普通的安装提示
     *
     * @param title Dialog标题
     */
    private void showInstallDialog(String title) {
        // No dialog is shown once finish() has been called, for example after the no-network exit
        // in checkNetworkAndPrompt.
        if (!this.isFinishing()) {
            if (installConfirmDialog == null) {
                // Day mode picks the light alert style; any other theme mode picks the dark one.
                int themeId = ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode()) ?
                        R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert :
                        R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark;
                // The positive button starts the install and the negative button finishes the
                // activity. Outside touches are disabled, so only these buttons and
                // BackKeyListener close the dialog.
                installConfirmDialog = new AlertDialog.Builder(this, themeId)
                        .setTitle(title)
                        .setPositiveButton(R.string.install_button_install, new InstallClickListener(this))
                        .setNegativeButton(R.string.install_button_cancel, new CancelClickListener(this))
                        .setOnKeyListener(new BackKeyListener(this))
                        .create();
                installConfirmDialog.setCanceledOnTouchOutside(false);
            }
            installConfirmDialog.show();
        }
    }

    /**
     * 显示提醒流量提示
     *
     * @param title Dialog标题
     */
    private void showMobileInstallDialog(String title) {
        if (!this.isFinishing()) {
            if (mobileConfirmDialog == null) {
                // Same flow as showInstallDialog, but with vertical button-bar styles and the
                // cancel button added before the mobile-data install button.
                int themeId = ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode()) ?
                        R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_MzButtonBarVertical :
                        R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark_MzButtonBarVertical;
                mobileConfirmDialog = new AlertDialog.Builder(this, themeId)
                        .setTitle(title)
                        .setNegativeButton(R.string.install_button_cancel, new CancelClickListener(this))
                        .setPositiveButton(R.string.install_button_install_mobile, new InstallClickListener(this))
                        .setOnKeyListener(new BackKeyListener(this))
                        .create();
                mobileConfirmDialog.setCanceledOnTouchOutside(false);
            }
            mobileConfirmDialog.show();
        }
    }

    /**
     * 显示下载进度提示
     */
    private void showDownloadDialog() {
        // Built once and shown again by onRestart and by the preparing callback. Its only button
        // hides the task rather than stopping the download.
        if (!this.isFinishing()) {
            if (downloadDialog == null) {
                View parent = LayoutInflater.from(this).inflate(R.layout.dialog_install_progress, null);
                downloadProgressText = (TextView) parent.findViewById(R.id.tv_progress);
                downloadProgressBar = (ProgressBar) parent.findViewById(R.id.pgr_install);
                boolean isLight = ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode());
                // The text color is black in day mode and white otherwise, to match the dialog
                // theme.
                downloadProgressText.setTextColor(isLight ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
                downloadDialog = new AlertDialog.Builder(this, isLight ? R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark)
                        .setTitle(R.string.install_title_downloading)
                        .setView(parent)
                        .setPositiveButton(R.string.install_button_hide, new HideClickListener(this))
                        .setOnKeyListener(new BackKeyListener(this))
                        .create();
                downloadDialog.setCanceledOnTouchOutside(false);
            }
            downloadDialog.show();
        }
    }

    /**
     * 显示安装进度提示
     */
    private void showInstallingDialog() {
        if (!this.isFinishing()) {
            if (installingDialog == null) {
                // Uses the same layout as the download dialog, with 20dp margins on every side
                // converted by PixelUtil, and a bar fixed at 100.
                View parent = LayoutInflater.from(this).inflate(R.layout.dialog_install_progress, null);
                installProgressText = (TextView) parent.findViewById(R.id.tv_progress);
                installProgressBar = (ProgressBar) parent.findViewById(R.id.pgr_install);
                LinearLayout progressBarLayout = (LinearLayout) parent.findViewById(R.id.ll_pgr_install);
                // The existing layout params are copied so that only the margins change.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(progressBarLayout.getLayoutParams());
                layoutParams.setMargins(PixelUtil.dp2px(this, 20.0F), PixelUtil.dp2px(this, 20.0F),
                        PixelUtil.dp2px(this, 20.0F), PixelUtil.dp2px(this, 20.0F));
                progressBarLayout.setLayoutParams(layoutParams);
                installProgressBar.setProgress(100);
                installProgressText.setText(getString(R.string.install_download_progress, 100));
                boolean isLight = ThemeMode.DAY_MODE.equals(ThemeHelper.getInstance().getThemeMode());
                installProgressText.setTextColor(isLight ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
                installingDialog = new AlertDialog.Builder(this, isLight ? R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert : R.style.Theme_Flyme_AppCompat_Light_Dialog_Alert_Dark)
                        .setTitle(R.string.install_title_installing)
                        .setView(parent)
                        .setOnKeyListener(new BackKeyListener(this))
                        .create();
                installingDialog.setCanceledOnTouchOutside(false);
            }
            installingDialog.show();
        }
    }

    /**
     * 取消可能会在屏幕上展示的Dialog
     */
    private void dismissDialogs() {
        // Each field stays null until its dialog is first shown, so each one is checked before
        // dismissal.
        if (installConfirmDialog != null) {
            installConfirmDialog.dismiss();
        }
        if (mobileConfirmDialog != null) {
            mobileConfirmDialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
        if (installingDialog != null) {
            installingDialog.dismiss();
        }
    }

    /****************
     * 以下为Internal Classes
     ***************/

    /**
     * Dialog确定安装按键监听
     */
    private static class InstallClickListener implements DialogInterface.OnClickListener {
        /**
         * The activity is held weakly, so a dialog listener alone does not keep the activity
         * reachable.
         */
        private WeakReference<Activity> activityRef;

        InstallClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            startInstall();
        }

        /**
         * 开始安装
         */
        private void startInstall() {
            // All install work is skipped if the activity has been collected; get() is called
            // again at each later use.
            if (activityRef.get() != null) {
                if (StatsReporter.getInstance() != null) {
                    StatsReporter.getInstance().reportInstallClick(activityRef.get(), true);
                }
                // The callback is bound to the activity cast to InstallCardActivity. The return
                // code is read below as the logs describe: 0 downloads in the background, 1 opens
                // a detail page, and -1 means no store app is available. Any other value does
                // nothing.
                int installCode = InstallManager.getInstance()
                        .installedByAppCenter(activityRef.get(), new AppCenterCallback((InstallCardActivity) activityRef.get()));
                // Set for every return code, so a removal callback arriving before the preparing
                // callback does not close the screen.
                appCenterInstalling = true;
                switch (installCode) {
                    case 0:
                        // 正常下载
                        LogUtility.i(TAG, "Downloading in the background.");
                        break;
                    case 1:
                        // 跳转详情页
                        LogUtility.i(TAG, "Turn to detail page.");
                        activityRef.get().finish();
                        break;
                    case -1:
                        // 手机没有AppCenter可以用于下载
                        LogUtility.i(TAG, "No app center installed.");
                        Toast.makeText(activityRef.get(), R.string.check_appcenter_failure, Toast.LENGTH_SHORT).show();
                        activityRef.get().finish();
                        break;
                    default:
                        break;
                }
                // Cases 1 and -1 call finish(). The mobile-data toast appears only when the
                // activity is not yet destroyed and the Wi-Fi check had found no Wi-Fi.
                if (!activityRef.get().isDestroyed() && usingMobileData) {
                    Toast.makeText(activityRef.get(), R.string.use_mobile_download, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Dialog取消安装按键监听
     */
    private static class CancelClickListener implements DialogInterface.OnClickListener {
        /**
         * Finishes the activity directly, so unlike cancelInstall it sends no stats report;
         * finish() still dismisses every dialog.
         */
        private WeakReference<Activity> activityRef;

        CancelClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activityRef != null) {
                activityRef.get().finish();
            }
        }
    }

    /**
     * Dialog隐藏按键监听
     */
    private static class HideClickListener implements DialogInterface.OnClickListener {
        /**
         * Sends the task to the background while the download continues; onRestart shows the
         * dialog again when the user returns.
         */
        private WeakReference<Activity> activityRef;

        HideClickListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activityRef != null) {
                activityRef.get().moveTaskToBack(true);
            }
        }
    }

    /**
     * Dialog返回按键监听(如果可以退出，直接退出Activity)
     */
    private static class BackKeyListener implements DialogInterface.OnKeyListener {
        /**
         * Every back key event is consumed (true is returned). It reads the static canExit to
         * decide between finishing and hiding the task, the same way onBackPressed does.
         */
        private WeakReference<Activity> activityRef;

        BackKeyListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activityRef != null) {
                    if (canExit) {
                        activityRef.get().finish();
                    } else {
                        activityRef.get().moveTaskToBack(true);
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * 用于AppCenterSdk的回调
     */
    private static class AppCenterCallback implements AppCenterSdk.Listener {
        /**
         * SDK results are posted to the UI thread with runOnUiThread. The weak reference is
         * checked both before posting and inside the runnable, because the activity can be
         * collected in between.
         */
        private WeakReference<InstallCardActivity> activityRef;

        private AppCenterCallback(InstallCardActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCallback(final int callbackCode, final String data) {
            if (activityRef.get() != null) {
                activityRef.get().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activityRef.get() != null) {
                            activityRef.get().handleCallback(callbackCode, data);
                        }
                    }
                });
            }
        }
    }
}
