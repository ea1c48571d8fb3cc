package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;

public class HotWordsModel implements Serializable {
    private String name;
    private String packageName;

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
}
