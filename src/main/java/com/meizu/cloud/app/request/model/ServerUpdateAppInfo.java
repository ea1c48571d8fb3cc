package com.meizu.cloud.app.request.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.meizu.cloud.app.block.Blockable;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;

public class ServerUpdateAppInfo<T> implements ViewController.Changeable, Blockable {
    @Expose
    public int category_id;
    @Expose
    public String icon;
    @Expose
    public int id;
    public boolean isChecked;
    public boolean isLast;
    @Expose
    public int is_latest_version;
    @Expose
    public String name;
    @Expose
    public String package_name;
    @Expose
    public double price;
    @Expose
    public long size;
    @Expose
    public String update_description;
    @Expose
    public String url;
    @Expose
    public int version_code;
    @Expose
    public long version_create_time;
    @Expose
    public String version_name;
    @Expose
    public long version_patch_size;

    /**
     * Games are filed under category 2.
     */
    public boolean isGame() {
        return category_id == 2;
    }

    private AppStructItem appStructItem;

    /**
     * The app this update belongs to, made once from the update's own fields.
     */
    public AppStructItem getAppStructItem() {
        if (appStructItem == null) {
            appStructItem = new AppStructItem();
            appStructItem.id = id;
            appStructItem.name = name;
            appStructItem.icon = icon;
            appStructItem.package_name = package_name;
            appStructItem.version_code = version_code;
            appStructItem.version_name = version_name;
            appStructItem.size = size;
            appStructItem.url = url;
        }
        return appStructItem;
    }

    public static ServerUpdateAppInfo toServerUpdateAppInfo(Context context, AppStructItem item) {
        ServerUpdateAppInfo info = new ServerUpdateAppInfo();
        info.id = item.id;
        info.name = item.name;
        info.icon = item.icon;
        info.package_name = item.package_name;
        info.version_code = item.version_code;
        info.version_name = item.version_name;
        info.size = item.size;
        info.url = item.url;
        info.appStructItem = item;
        return info;
    }

    /**
     * A patch (delta) update is offered when the server sent a patch size.
     */
    public boolean existDeltaUpdate() {
        return version_patch_size > 0;
    }

    public void eraseDeltaUpdataInfo() {
        version_patch_size = 0;
    }

    /**
     * is_latest_version is 1 once the installed version is the newest.
     */
    public boolean existUpdate() {
        return is_latest_version != 1;
    }

    @Override
    public Class getBlockClass() {
        return getClass();
    }
}
