package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OnePlusTwoStructItem extends AppStructItem {
    public List<OnePlusTwoItem> items;
    public boolean showSeqNo;

    public OnePlusTwoStructItem() {
    }

    protected OnePlusTwoStructItem(Parcel in) {
        super(in);
        showSeqNo = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(showSeqNo ? 1 : 0);
    }

    public static final Parcelable.Creator<OnePlusTwoStructItem> CREATOR = new Parcelable.Creator<OnePlusTwoStructItem>() {
        @Override
        public OnePlusTwoStructItem createFromParcel(Parcel in) {
            return new OnePlusTwoStructItem(in);
        }

        @Override
        public OnePlusTwoStructItem[] newArray(int size) {
            return new OnePlusTwoStructItem[size];
        }
    };
}
