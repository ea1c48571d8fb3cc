/*
 * JavaScript bridge methods that a web event page calls on the hosting activity. They open or
 * uninstall apps, read version codes and start app updates through the network-strategy flow. They
 * also read and write plain clipboard text and return the device's line number. Every method runs
 * its work against mActivity.
 */
package com.meizu.cloud.app.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.utils.FeedbackUtils;
import com.meizu.cloud.app.utils.NetworkStrategy;
import com.meizu.cloud.app.utils.NetworkStrategyTool;
import com.meizu.cloud.app.utils.NetworkUtil;
import com.ruiwei.rv.gamecenter.R;

public abstract class BaseEventWebviewFragmentV2 extends BaseEventWebviewFragment {
    @JavascriptInterface
    @Override
    public boolean launchApp(String packageName) {
        // Opening is reported before launch; if the page asks to open this app itself, it
        // navigates to the home screen with source "h5" instead.
        FeedbackUtils.feedbackOpenGame(mActivity, packageName);
        if (packageName.equals(mActivity.getPackageName())) {
            toHome("h5");
            return true;
        }
        // The launch intent is null when the package has no launcher entry, and the method then
        // returns false; a found intent starts in a new task.
        Intent intent = mActivity.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
            return true;
        }
        return false;
    }
    @JavascriptInterface
    @Override
    public boolean uninstallApp(String packageName) {
        DownloadTaskFactory.getInstance(mActivity).uninstallApp(packageName);
        // Returns false regardless of the outcome of the uninstall request.
        return false;
    }
    @JavascriptInterface
    @Override
    public int getVersionCode(int uid, String packageName) {
        // The uid argument is not used; the version comes from the package name alone.
        return PackageManagerHelper.getAppVersionCode(mActivity, packageName);
    }
    @JavascriptInterface
    @Override
    public boolean updateApp(final int appId, final String packageName) {
        // True only means the network-strategy flow started; requestDownload runs later with the
        // download type that flow picks. Without a network a notice is shown and the method
        // returns false.
        if (NetworkUtil.isNetworkAvailable(mActivity)) {
            NetworkStrategyTool strategyTool = new NetworkStrategyTool();
            strategyTool.handle(mActivity).handleDownloadByAppId(new NetworkStrategy.IRealDownloadByAppId() {

                @Override
                public void doRealDownload(int downloadType) {
                    requestDownload(appId,packageName,downloadType);
                }
            });
            return true;
        } else {
            showNoticeOnUi(getString(R.string.nonetwork));
            return false;
        }
    }
    @JavascriptInterface
    @Override
    public boolean setClipContent(String content) {
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
        cmb.setText(content);
        return true;
    }

    @JavascriptInterface
    @Override
    public String getClipContent() {
        ClipboardManager cmb = (ClipboardManager) mActivity.getSystemService(mActivity.CLIPBOARD_SERVICE);
        CharSequence text = cmb.getText();
        // An empty clipboard gives an empty string, not null.
        return text != null ? text.toString() : "";
    }

    @JavascriptInterface
    @SuppressLint({"MissingPermission"})
    @Override
    public String getPhoneNumber() {
        TelephonyManager manager = (TelephonyManager) mActivity.getSystemService(mActivity.TELEPHONY_SERVICE);
        // Only a missing telephony service returns an empty string; otherwise the result is
        // whatever getLine1Number gives.
        return manager != null ? manager.getLine1Number() : "";
    }
}
