/*
 * Holds a permission code and the code of its permission group, and carries both through Parcel,
 * the permission code first.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Permission implements Parcelable {
    private String permission_code; //权限代号
    private String permission_group_code;  //权限组代号

    public String getPermission_code() {
        return permission_code;
    }

    public void setPermission_code(String permission_code) {
        this.permission_code = permission_code;
    }

    public String getPermission_group_code() {
        return permission_group_code;
    }

    public void setPermission_group_code(String permission_group_code) {
        this.permission_group_code = permission_group_code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.permission_code);
        dest.writeString(this.permission_group_code);
    }

    public Permission() {
    }

    /**
     * Reads permission_code and then permission_group_code, the same order writeToParcel uses;
     * changing the order on either side alone swaps the two values.
     */
    protected Permission(Parcel in) {
        this.permission_code = in.readString();
        this.permission_group_code = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild a Permission from a parcel.
     */
    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel source) {
            return new Permission(source);
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };
}
