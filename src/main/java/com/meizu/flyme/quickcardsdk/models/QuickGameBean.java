package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;

/**
 * A quick game as the recent-games request returns it.
 */
public class QuickGameBean implements Serializable {
    private String name;
    private String packageName;
    private String iconUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
