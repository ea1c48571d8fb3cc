package com.meizu.flyme.gamecenter.gamedetail.utils;

import com.meizu.flyme.gamecenter.net.bean.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as a one-shot static slot for a permission list. Setting it stores the caller's list, and
 * reading it copies that list into a new one and empties the slot, so a second read returns an
 * empty list.
 */
public class StaticData {
    private static List<Permission> permissions; // permission data 数据暂时放到这里，取出后清空

    public static List<Permission> getPermissions() {
        List<Permission> list = new ArrayList<>();
        if (StaticData.permissions != null) {
            list.addAll(StaticData.permissions);
        }
        StaticData.permissions = null;
        return list;
    }

    public static void setPermissions(List<Permission> permissions) {
        StaticData.permissions = permissions;
    }
}
