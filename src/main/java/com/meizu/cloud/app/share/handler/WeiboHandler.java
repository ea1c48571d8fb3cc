package com.meizu.cloud.app.share.handler;

import android.content.ComponentName;
import android.content.Intent;

import com.meizu.cloud.app.share.ShareHandler;

public class WeiboHandler implements ShareHandler {
    public static final String PACKAGE_NAME = "com.sina.weibo";

    public WeiboHandler() {
    }

    @Override
    public String packageName() {
        return PACKAGE_NAME;
    }

    @Override
    public boolean checkToHandle(ComponentName componentName) {
        return packageName().equals(componentName.getPackageName());
    }

    @Override
    public boolean handle(Intent intent) {
        return false;
    }
}
