/*
 * Holds one installed app's ApplicationInfo and lazily fills in its label, icon and APK size. It
 * keeps an mMounted flag for whether the APK file at sourceDir currently exists. loadLabel and
 * getIcon both read and set that flag, so whichever runs first decides whether the other reloads.
 * getLabel and toString return null until loadLabel has run.
 */
package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.meizu.cloud.app.utils.ImageUtil;

import java.io.File;

public class AppEntry {
    private final AppListLoader mLoader;
    private final ApplicationInfo mInfo;
    private final File mApkFile;
    private String mLabel;
    private Drawable mIcon;
    /**
     * True once loadLabel or getIcon has found the APK file present; loadLabel, and getIcon when
     * it has no icon yet, set it false if the file is missing.
     */
    private boolean mMounted;
    private long mSize;
    private long mLastUpdateTime;

    public AppEntry(AppListLoader loader, ApplicationInfo info) {
        mLoader = loader;
        mInfo = info;
        mApkFile = new File(info.sourceDir);
    }

    public ApplicationInfo getApplicationInfo() {
        return mInfo;
    }

    public String getLabel() {
        return mLabel;
    }

    public Drawable getIcon() {
        // A cached bitmap under cacheDir/app_icons/<packageName> takes priority and is re-read on
        // every call while the file exists.
        File file = new File(mLoader.getContext().getCacheDir(), "app_icons" + File.separator + getApplicationInfo().packageName);
        if (file.exists()) {
            mIcon = ImageUtil.bitmap2Drawable(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        if (mIcon == null) {
            if (mApkFile.exists()) {
                mIcon = PackageManagerHelper.loadRawAppIcon(mLoader.getContext(), mInfo.packageName);
            } else {
                mMounted = false;
            }
        } else if (!mMounted) {
            // If the app wasn't mounted but is now mounted, reload
            // its icon.
            if (mApkFile.exists()) {
                mMounted = true;
                mIcon = PackageManagerHelper.loadRawAppIcon(mLoader.getContext(), mInfo.packageName);
            }
        }
        if (mIcon == null) {
            mIcon = mLoader.getContext().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
        }

        return mIcon;
    }

    public long getSize() {
        // Zero means not yet measured, so a missing APK, whose length reads as 0, is checked again
        // on each call.
        if (mSize == 0) {
            mSize = mApkFile.length();
        }
        return mSize;
    }

    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    @Override
    public String toString() {
        return mLabel;
    }

    public void loadLabel(Context context) {
        // Recomputes while the label is unset or the APK was last seen missing; once mounted and
        // labelled, the label is kept.
        if (mLabel == null || !mMounted) {
            if (!mApkFile.exists()) {
                mMounted = false;
                mLabel = mInfo.packageName;
            } else {
                mMounted = true;
                CharSequence label = mInfo.loadLabel(context.getPackageManager());
                mLabel = label != null ? label.toString() : mInfo.packageName;
            }
        }
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        mLastUpdateTime = lastUpdateTime;
    }
}
