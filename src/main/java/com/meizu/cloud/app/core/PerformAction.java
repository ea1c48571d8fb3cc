package com.meizu.cloud.app.core;

import com.meizu.cloud.app.request.model.ServerUpdateAppInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.HistoryVersions;

import java.util.ArrayList;
import java.util.List;

/**
 * What a button click asks for: one install, one update, a history version, or a batch of
 * installs or updates, with the options of the page that made it.
 */
public class PerformAction {

    private AppStructItem[] mItems;
    private ServerUpdateAppInfo[] mUpdateItems;
    private HistoryVersions.VersionItem mHistoryItem;
    private PerformOption mPerformOption = new PerformOption();
    private String mPerformSource;
    private boolean mPreInstallPkg;

    public PerformAction(AppStructItem... items) {
        mItems = items;
    }

    public PerformAction(AppStructItem item, HistoryVersions.VersionItem historyItem) {
        mItems = new AppStructItem[]{item};
        mHistoryItem = historyItem;
    }

    public PerformAction(ServerUpdateAppInfo... updateItems) {
        mUpdateItems = updateItems;
        mItems = new AppStructItem[updateItems.length];
        for (int i = 0; i < updateItems.length; i++) {
            mItems[i] = updateItems[i].getAppStructItem();
        }
    }

    /**
     * 1 single install, 2 single update, 3 history version, 4 batch install, 5 batch update.
     */
    public int whichType() {
        if (mHistoryItem != null) {
            return 3;
        }
        if (mUpdateItems != null) {
            return mUpdateItems.length > 1 ? 5 : 2;
        }
        return mItems != null && mItems.length > 1 ? 4 : 1;
    }

    public AppStructItem[] getItems() {
        return mItems;
    }

    /**
     * The items but those already under way, unless the option turns the filter off.
     */
    public List<AppStructItem> getItems(List<AppStructItem> installingItems) {
        List<AppStructItem> list = new ArrayList<>();
        for (AppStructItem item : mItems) {
            if (!mPerformOption.isFilter || installingItems == null || !installingItems.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public ServerUpdateAppInfo[] getUpdateItems() {
        return mUpdateItems;
    }

    public List<ServerUpdateAppInfo> getUpdateItems(List<ServerUpdateAppInfo> updatingItems) {
        List<ServerUpdateAppInfo> list = new ArrayList<>();
        for (ServerUpdateAppInfo item : mUpdateItems) {
            if (!mPerformOption.isFilter || updatingItems == null || !updatingItems.contains(item)) {
                list.add(item);
            }
        }
        return list;
    }

    public HistoryVersions.VersionItem getHistoryItem() {
        return mHistoryItem;
    }

    public PerformOption getPerformOption() {
        return mPerformOption;
    }

    public void setPerformOption(PerformOption performOption) {
        mPerformOption = performOption != null ? performOption : new PerformOption();
    }

    public String getPerformSource() {
        return mPerformSource;
    }

    public void setPerformSource(String performSource) {
        mPerformSource = performSource;
    }

    public boolean isPreInstallPkg() {
        return mPreInstallPkg;
    }

    public void setPreInstallPkg(boolean preInstallPkg) {
        mPreInstallPkg = preInstallPkg;
    }

    public static class PerformOption {
        public boolean isSkipUi;
        public boolean isWizardActivity;
        public boolean isFromPlugin;
        public boolean isTry;
        public boolean isVoice;
        public boolean isFilter = true;

        public PerformOption setIsWizardActivity(boolean isWizardActivity) {
            this.isWizardActivity = isWizardActivity;
            return this;
        }

        public PerformOption setFilter(boolean filter) {
            this.isFilter = filter;
            return this;
        }
    }
}
