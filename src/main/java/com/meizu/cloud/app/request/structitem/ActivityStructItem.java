package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class ActivityStructItem extends AbsCommonItem {
    public String content;
    public String gameInfo;
    public String img_url;

    public ActivityStructItem() {
    }

    protected ActivityStructItem(Parcel in) {
        super(in);
        content = in.readString();
        gameInfo = in.readString();
        img_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(content);
        dest.writeString(gameInfo);
        dest.writeString(img_url);
    }

    public static final Creator<ActivityStructItem> CREATOR = new Creator<ActivityStructItem>() {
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
