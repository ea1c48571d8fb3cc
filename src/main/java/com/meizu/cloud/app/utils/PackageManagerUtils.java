package com.meizu.cloud.app.utils;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Installs and removes packages for the app, which the platform lets it do as the store, and
 * answers the observers with the package manager's codes (1 for success).
 */
public class PackageManagerUtils {

    private final Context mContext;

    public PackageManagerUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 1 when installed, 0 when not.
     */
    public int isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(packageName, 0);
            return info != null ? 1 : 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Writes the apk at the file uri into an install session and commits it; the observer hears
     * the result. False when the install could not be started.
     */
    public boolean installPackage(Uri uri, final IPackageInstallObserver observer, int flags,
            String installerPackageName) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File apk = new File(uri.getPath());
        PackageInfo archive = mContext.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        final String packageName = archive != null ? archive.packageName : null;
        final PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionCallback callback = null;
        PackageInstaller.Session session = null;
        try {
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            if (packageName != null) {
                params.setAppPackageName(packageName);
            }
            final int sessionId = installer.createSession(params);
            callback = new PackageInstaller.SessionCallback() {
                @Override
                public void onCreated(int id) {
                }

                @Override
                public void onBadgingChanged(int id) {
                }

                @Override
                public void onActiveChanged(int id, boolean active) {
                }

                @Override
                public void onProgressChanged(int id, float progress) {
                }

                @Override
                public void onFinished(int id, boolean success) {
                    if (id != sessionId) {
                        return;
                    }
                    installer.unregisterSessionCallback(this);
                    try {
                        observer.packageInstalled(packageName, success ? 1 : -110);
                    } catch (RemoteException e) {
                        Timber.w(e);
                    }
                }
            };
            installer.registerSessionCallback(callback, new Handler(Looper.getMainLooper()));
            session = installer.openSession(sessionId);
            InputStream in = new FileInputStream(apk);
            OutputStream out = null;
            try {
                out = session.openWrite("base.apk", 0, apk.length());
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                session.fsync(out);
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
            }
            session.commit(android.app.PendingIntent.getBroadcast(mContext, sessionId,
                    new android.content.Intent("com.meizu.cloud.app.INSTALL_RESULT").setPackage(mContext.getPackageName()),
                    android.app.PendingIntent.FLAG_IMMUTABLE).getIntentSender());
            session.close();
            return true;
        } catch (Exception e) {
            Timber.w(e);
            if (callback != null) {
                installer.unregisterSessionCallback(callback);
            }
            if (session != null) {
                session.abandon();
                session.close();
            }
            return false;
        }
    }

    /**
     * The observer hears 1 when the package is gone.
     */
    public boolean deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
        try {
            mContext.getPackageManager().deletePackage(packageName, observer, flags);
            return true;
        } catch (Exception e) {
            Timber.w(e);
            return false;
        }
    }
}
