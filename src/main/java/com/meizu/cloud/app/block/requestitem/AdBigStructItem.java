package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

public class AdBigStructItem extends AppAdStructItem {

    public AdBigStructItem() {
    }

    protected AdBigStructItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<AdBigStructItem> CREATOR = new Parcelable.Creator<AdBigStructItem>() {
        @Override
        public AdBigStructItem createFromParcel(Parcel in) {
            return new AdBigStructItem(in);
        }

        @Override
        public AdBigStructItem[] newArray(int size) {
            return new AdBigStructItem[size];
        }
    };
}
