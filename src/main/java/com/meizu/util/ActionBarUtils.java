package com.meizu.util;

import android.view.View;

import flyme.support.v7.app.ActionBar;

public class ActionBarUtils {

    public static void setNavigationMode(ActionBar actionBar, int mode) {
        if (actionBar != null && actionBar.getNavigationMode() != mode) {
            actionBar.setNavigationMode(mode);
        }
    }

    public static void showTabBar(ActionBar actionBar) {
        setTabBarVisibility(actionBar, View.VISIBLE);
    }

    public static void hideTabBar(ActionBar actionBar) {
        setTabBarVisibility(actionBar, View.GONE);
    }

    private static void setTabBarVisibility(ActionBar actionBar, int visibility) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTabEnabled(visibility == View.VISIBLE);
        View tabContainer = actionBar.getActionBarTabContainer();
        if (tabContainer != null) {
            tabContainer.setVisibility(visibility);
        }
    }
}
