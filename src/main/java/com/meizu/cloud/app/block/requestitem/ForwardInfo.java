/*
 * Describes a share target: which third-party app and receiver kind to forward to, plus an
 * associated resource id and type. The four is* checks decode the thirdApp and rcvType codes,
 * appendParams adds the associated resource to a URL query, and the class round-trips through a
 * Parcel.
 */
package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ForwardInfo implements Parcelable {

    public int id;
    public int thirdApp; //1为qq，2为wechat
    public int rcvType; //1为group，2为subscription
    public String value;
    public long associateId; //关联资源id
    public int associateType; //关联资源类型

    public ForwardInfo() {
    }

    /**
     * Each check needs both codes to match, so fields left at 0 make all four checks false.
     */
    public boolean isQQGroup() {
        return thirdApp == 1 && rcvType == 1;
    }

    public boolean isQQSubscription() {
        return thirdApp == 1 && rcvType == 2;
    }

    public boolean isWxGroup() {
        return thirdApp == 2 && rcvType == 1;
    }

    public boolean isWxSubscription() {
        return thirdApp == 2 && rcvType == 2;
    }

    /**
     * Example: associateId 5, associateType 2 and url a/b give
     * a/b?associate_id=5&associate_type=2, while a/b?x=1 gives
     * a/b?x=1&associate_id=5&associate_type=2. A null url throws NullPointerException at contains.
     */
    public String appendParams(String url) {
        List<String> paramList = new ArrayList<>();
        paramList.add("associate_id=" + String.valueOf(associateId));
        paramList.add("associate_type=" + String.valueOf(associateType));
        String params = TextUtils.join("&", paramList);
        if (url.contains("?")) {
            url = url + "&" + params;
        } else {
            url = url + "?" + params;
        }
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these six values back in this same order.
        dest.writeInt(this.id);
        dest.writeInt(this.thirdApp);
        dest.writeInt(this.rcvType);
        dest.writeString(this.value);
        dest.writeLong(this.associateId);
        dest.writeInt(this.associateType);
    }

    protected ForwardInfo(Parcel in) {
        this.id = in.readInt();
        this.thirdApp = in.readInt();
        this.rcvType = in.readInt();
        this.value = in.readString();
        this.associateId = in.readLong();
        this.associateType = in.readInt();
    }

    public static final Parcelable.Creator<ForwardInfo> CREATOR = new Parcelable.Creator<ForwardInfo>() {
        @Override
        public ForwardInfo createFromParcel(Parcel source) {
            return new ForwardInfo(source);
        }

        @Override
        public ForwardInfo[] newArray(int size) {
            return new ForwardInfo[size];
        }
    };
}
