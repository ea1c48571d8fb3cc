/*
 * Plain holder for the display text of one permission group: its label, the labels of its
 * permissions and a longer description, with getters and setters; unlike Permission, it is not
 * Parcelable.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class PermissionDesc {
    private String groupLabel;  //权限组名称
    private String permissionLabels;//权限名称
    private String groupDesc;  ///详细描述

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public String getPermissionLabels() {
        return permissionLabels;
    }

    public void setPermissionLabels(String permissionLabels) {
        this.permissionLabels = permissionLabels;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }
}
