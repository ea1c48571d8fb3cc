package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscribeItem extends AbsCommonItem {
    public int activity;
    public long appId;
    public long download_count;
    public String recommend_desc;
    public long saleTime;
    public int subscribe_count;
    public int versionType;

    public SubscribeItem() {
    }

    protected SubscribeItem(Parcel in) {
        super(in);
        activity = in.readInt();
        appId = in.readLong();
        download_count = in.readLong();
        recommend_desc = in.readString();
        saleTime = in.readLong();
        subscribe_count = in.readInt();
        versionType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(activity);
        dest.writeLong(appId);
        dest.writeLong(download_count);
        dest.writeString(recommend_desc);
        dest.writeLong(saleTime);
        dest.writeInt(subscribe_count);
        dest.writeInt(versionType);
    }

    public static final Parcelable.Creator<SubscribeItem> CREATOR = new Parcelable.Creator<SubscribeItem>() {
        @Override
        public SubscribeItem createFromParcel(Parcel in) {
            return new SubscribeItem(in);
        }

        @Override
        public SubscribeItem[] newArray(int size) {
            return new SubscribeItem[size];
        }
    };
}
