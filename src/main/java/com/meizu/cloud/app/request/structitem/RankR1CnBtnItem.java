package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class RankR1CnBtnItem extends AbsCommonItem {
    public int id;

    public RankR1CnBtnItem() {
    }

    protected RankR1CnBtnItem(Parcel in) {
        super(in);
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<RankR1CnBtnItem> CREATOR = new Parcelable.Creator<RankR1CnBtnItem>() {
        @Override
        public RankR1CnBtnItem createFromParcel(Parcel in) {
            return new RankR1CnBtnItem(in);
        }

        @Override
        public RankR1CnBtnItem[] newArray(int size) {
            return new RankR1CnBtnItem[size];
        }
    };
}
