// Stand-in for the share library's chooser entry (com.meizu.share.bean.DisplayResolveInfo): one target app with its label and icon.
package com.meizu.share.bean;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class DisplayResolveInfo {
    private final ResolveInfo resolveInfo;
    private CharSequence displayLabel;
    private Drawable displayIcon;

    public DisplayResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public CharSequence getDisplayLabel() {
        return displayLabel;
    }

    public void setDisplayLabel(CharSequence displayLabel) {
        this.displayLabel = displayLabel;
    }

    public Drawable getDisplayIcon() {
        return displayIcon;
    }

    public void setDisplayIcon(Drawable displayIcon) {
        this.displayIcon = displayIcon;
    }
}
