package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class AbsCommonItem extends AbstractStrcutItem {
    public boolean showScore;

    public AbsCommonItem() {
    }

    protected AbsCommonItem(Parcel in) {
        super(in);
        showScore = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(showScore ? 1 : 0);
    }

    public static final Parcelable.Creator<AbsCommonItem> CREATOR = new Parcelable.Creator<AbsCommonItem>() {
        @Override
        public AbsCommonItem createFromParcel(Parcel in) {
            return new AbsCommonItem(in);
        }

        @Override
        public AbsCommonItem[] newArray(int size) {
            return new AbsCommonItem[size];
        }
    };
}
