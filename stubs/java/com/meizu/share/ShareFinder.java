// Stand-in for the share library's target lookup (com.meizu.share.ShareFinder): the apps that take the intent, most used first.
package com.meizu.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meizu.share.bean.ChooserTargets;
import com.meizu.share.bean.DisplayResolveInfo;
import com.meizu.share.utils.ShareWidgetUsageSharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareFinder implements ChooserTargetsFinder {
    private final Context context;

    public ShareFinder(Context context) {
        this.context = context;
    }

    @Override
    public ChooserTargets loadResolveInfo(Context context, Intent targetIntent, Intent[] initialIntents) {
        PackageManager pm = context.getPackageManager();
        List<ComponentName> filtered = new ArrayList<>();
        if (context instanceof Activity) {
            ShareActivityStarter request = ShareActivityStarter.from(((Activity) context).getIntent());
            if (request != null && request.getFilteredComponents() != null) {
                filtered.addAll(Arrays.asList(request.getFilteredComponents()));
            }
        }
        List<DisplayResolveInfo> targets = new ArrayList<>();
        List<ResolveInfo> infos = new ArrayList<>();
        if (initialIntents != null) {
            for (Intent intent : initialIntents) {
                ResolveInfo info = intent == null ? null : pm.resolveActivity(intent, 0);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        if (targetIntent != null) {
            infos.addAll(pm.queryIntentActivities(targetIntent, PackageManager.MATCH_DEFAULT_ONLY));
        }
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) {
                continue;
            }
            ComponentName name = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            if (context.getPackageName().equals(name.getPackageName()) || filtered.contains(name)) {
                continue;
            }
            targets.add(new DisplayResolveInfo(info));
        }
        return new ChooserTargets(targets);
    }

    @Override
    public ChooserTargets sortAndLoadDisplayInfo(ChooserTargets targets) {
        final PackageManager pm = context.getPackageManager();
        final ShareWidgetUsageSharedPreferences usage = ShareWidgetUsageSharedPreferences.getInstance(context);
        List<DisplayResolveInfo> list = new ArrayList<>(targets.getNormalTargets());
        for (DisplayResolveInfo info : list) {
            info.setDisplayLabel(info.getResolveInfo().loadLabel(pm));
            info.setDisplayIcon(info.getResolveInfo().loadIcon(pm));
        }
        Collections.sort(list, new Comparator<DisplayResolveInfo>() {
            @Override
            public int compare(DisplayResolveInfo a, DisplayResolveInfo b) {
                int byUse = Integer.compare(usage.getUsageCount(b.getResolveInfo()), usage.getUsageCount(a.getResolveInfo()));
                if (byUse != 0) {
                    return byUse;
                }
                return String.valueOf(a.getDisplayLabel()).compareTo(String.valueOf(b.getDisplayLabel()));
            }
        });
        return new ChooserTargets(list);
    }
}
