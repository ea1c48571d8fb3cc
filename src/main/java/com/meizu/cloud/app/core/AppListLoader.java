package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the installed apps as AppEntry items, which load their labels and icons through it.
 */
public class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {

    public AppListLoader(Context context) {
        super(context);
    }

    @Override
    public List<AppEntry> loadInBackground() {
        List<ApplicationInfo> apps = getContext().getPackageManager().getInstalledApplications(0);
        List<AppEntry> entries = new ArrayList<>(apps.size());
        for (ApplicationInfo info : apps) {
            entries.add(new AppEntry(this, info));
        }
        return entries;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
