package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RankR1CnBtnStructItem extends AbsCommonItem {
    public List<RankR1CnBtnItem> items;

    public RankR1CnBtnStructItem() {
    }

    protected RankR1CnBtnStructItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<RankR1CnBtnStructItem> CREATOR = new Parcelable.Creator<RankR1CnBtnStructItem>() {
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
