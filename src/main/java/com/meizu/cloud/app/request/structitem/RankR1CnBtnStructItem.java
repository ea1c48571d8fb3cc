package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class RankR1CnBtnStructItem extends AbsCommonItem {
    public String items;

    public RankR1CnBtnStructItem() {
    }

    protected RankR1CnBtnStructItem(Parcel in) {
        super(in);
        items = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(items);
    }

    public static final Creator<RankR1CnBtnStructItem> CREATOR = new Creator<RankR1CnBtnStructItem>() {
        @Override
        public RankR1CnBtnStructItem createFromParcel(Parcel in) {
            return new RankR1CnBtnStructItem(in);
        }

        @Override
        public RankR1CnBtnStructItem[] newArray(int size) {
            return new RankR1CnBtnStructItem[size];
        }
    };
}
