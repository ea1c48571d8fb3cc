package com.meizu.cloud.app.utils.popup;

import android.app.Activity;

public abstract class AbsPopupOperation<T> implements PopupOperation<T> {

    protected Activity activity;
    private String fromApp;
    private String tabName;

    public String getFromApp() {
        return fromApp;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
}
