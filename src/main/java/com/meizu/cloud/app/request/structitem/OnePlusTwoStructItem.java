package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class OnePlusTwoStructItem extends AbsCommonItem {
    public String items;
    public boolean showSeqNo;

    public OnePlusTwoStructItem() {
    }

    protected OnePlusTwoStructItem(Parcel in) {
        super(in);
        items = in.readString();
        showSeqNo = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(items);
        dest.writeInt(showSeqNo ? 1 : 0);
    }

    public static final Creator<OnePlusTwoStructItem> CREATOR = new Creator<OnePlusTwoStructItem>() {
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
