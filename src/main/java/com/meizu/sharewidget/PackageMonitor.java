/*
 * Watches for apps being installed or removed and hands every such broadcast to the subclass
 * through onPackageChanged, without saying which package or action. register and unregister share
 * one flag under the object lock, so repeat calls of either are ignored.
 */
package com.meizu.sharewidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

public abstract class PackageMonitor extends BroadcastReceiver {

    private Context mContext;

    private boolean mIsRegistered = false;

    public synchronized void register(@NonNull Context context) {
        if (mIsRegistered) {
            return;
        }
        mIsRegistered = true;
        mContext = context;
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a package: data URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_FULLY_REMOVED);
        context.registerReceiver(this, filter);
    }

    public synchronized void unregister() {
        if (!mIsRegistered) {
            return;
        }
        mIsRegistered = false;
        mContext.unregisterReceiver(this);
        // Drops the reference so the context is not kept alive while unregistered.
        mContext = null;
    }

    /** Called whenever a package is added or removed. */
    protected abstract void onPackageChanged();

    @Override
    public final void onReceive(Context context, Intent intent) {
        onPackageChanged();
    }
}
