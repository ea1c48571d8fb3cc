package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.model.Content;

public class ActivityStructItem extends AbsCommonItem {
    public Content content;
    public AppUpdateStructItem gameInfo;
    public String img_url;

    public ActivityStructItem() {
    }

    protected ActivityStructItem(Parcel in) {
        super(in);
        img_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(img_url);
    }

    public static final Parcelable.Creator<ActivityStructItem> CREATOR = new Parcelable.Creator<ActivityStructItem>() {
        @Override
        public ActivityStructItem createFromParcel(Parcel in) {
            return new ActivityStructItem(in);
        }

        @Override
        public ActivityStructItem[] newArray(int size) {
            return new ActivityStructItem[size];
        }
    };
}
