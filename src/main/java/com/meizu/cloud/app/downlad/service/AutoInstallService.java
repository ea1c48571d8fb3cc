package com.meizu.cloud.app.downlad.service;

import android.accessibilityservice.AccessibilityService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.meizu.cloud.app.downlad.DownloadTaskFactory;
import com.meizu.cloud.app.downlad.DownloadWrapper;
import com.meizu.cloud.app.downlad.State;

import java.util.Arrays;
import java.util.List;

/**
 * Once the user turns it on, presses the system installer's install button for the app's
 * downloads, so an install needs no tap.
 */
public class AutoInstallService extends AccessibilityService {

    private static final String[] INSTALL_TEXTS = {"Install", "Update"};

    /** The system package installer: AOSP's, and Google's on newer devices. */
    private static final List<String> INSTALLER_PACKAGES = Arrays.asList(
            "com.android.packageinstaller", "com.google.android.packageinstaller");

    public static boolean isAccessibilitySettingsOn(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        String self = new ComponentName(context, AutoInstallService.class).flattenToString();
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        while (splitter.hasNext()) {
            if (splitter.next().equalsIgnoreCase(self)) {
                return true;
            }
        }
        return false;
    }

    public static Intent getAccessibilitySettingPageIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The package is checked first, so other apps' events don't fetch their window.
        if (!INSTALLER_PACKAGES.contains(String.valueOf(event.getPackageName()))) {
            return;
        }
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null || !showsPendingDownload(root)) {
            return;
        }
        for (String text : INSTALL_TEXTS) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
            if (nodes == null) {
                continue;
            }
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isClickable() && node.isEnabled()) {
                    node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    return;
                }
            }
        }
    }

    /**
     * True when the window names one of the app's downloads that awaits the installer: handed to it
     * from its button when downloaded, or with its install session started.
     */
    private boolean showsPendingDownload(AccessibilityNodeInfo root) {
        for (DownloadWrapper wrapper : DownloadTaskFactory.getInstance(this).getProcessAppList(0, 1, 3)) {
            State.StateEnum state = wrapper.getCurrentState();
            if ((state == State.DownloadState.TASK_COMPLETED || state == State.InstallState.INSTALL_START)
                    && !TextUtils.isEmpty(wrapper.getAppName())
                    && !root.findAccessibilityNodeInfosByText(wrapper.getAppName()).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
