// Stand-in for the platform fork of the bottom-navigation-bar library's BottomNavigationItem: a tab's icons, title, colours and badge.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BottomNavigationItem {

    private Drawable mActiveIcon;
    private int mActiveIconResource;
    private Drawable mInactiveIcon;
    private int mInactiveIconResource;
    private final String mTitle;
    private int mActiveColor;
    private int mInActiveColor;
    private int mInActiveTintColor;
    private BadgeItem mBadgeItem;

    public BottomNavigationItem(Drawable icon, String title) {
        mActiveIcon = icon;
        mTitle = title;
    }

    public BottomNavigationItem(int iconResource, String title) {
        mActiveIconResource = iconResource;
        mTitle = title;
    }

    public BottomNavigationItem setInactiveIcon(Drawable icon) {
        mInactiveIcon = icon;
        return this;
    }

    public BottomNavigationItem setInactiveIconResource(int iconResource) {
        mInactiveIconResource = iconResource;
        return this;
    }

    public BottomNavigationItem setActiveColor(int color) {
        mActiveColor = color;
        return this;
    }

    public BottomNavigationItem setInActiveColor(int color) {
        mInActiveColor = color;
        return this;
    }

    public BottomNavigationItem setMZInActiveTintColor(int color) {
        mInActiveTintColor = color;
        return this;
    }

    public BottomNavigationItem setBadgeItem(BadgeItem badgeItem) {
        mBadgeItem = badgeItem;
        return this;
    }

    public BadgeItem getBadgeItem() {
        return mBadgeItem;
    }

    String getTitle() {
        return mTitle;
    }

    Drawable getIcon(Context context, boolean active) {
        if (active) {
            if (mActiveIcon != null) {
                return mActiveIcon;
            }
            return mActiveIconResource != 0 ? context.getResources().getDrawable(mActiveIconResource, null) : null;
        }
        if (mInactiveIcon != null) {
            return mInactiveIcon;
        }
        if (mInactiveIconResource != 0) {
            return context.getResources().getDrawable(mInactiveIconResource, null);
        }
        return getIcon(context, true);
    }

    int getColor(boolean active) {
        if (active) {
            return mActiveColor;
        }
        return mInActiveTintColor != 0 ? mInActiveTintColor : mInActiveColor;
    }
}
