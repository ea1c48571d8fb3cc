package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialStructItem extends AbsCommonItem {
    public String logo;
    public String publicity_img;

    public SpecialStructItem() {
    }

    protected SpecialStructItem(Parcel in) {
        super(in);
        logo = in.readString();
        publicity_img = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(logo);
        dest.writeString(publicity_img);
    }

    public static final Parcelable.Creator<SpecialStructItem> CREATOR = new Parcelable.Creator<SpecialStructItem>() {
        @Override
        public SpecialStructItem createFromParcel(Parcel in) {
            return new SpecialStructItem(in);
        }

        @Override
        public SpecialStructItem[] newArray(int size) {
            return new SpecialStructItem[size];
        }
    };
}
