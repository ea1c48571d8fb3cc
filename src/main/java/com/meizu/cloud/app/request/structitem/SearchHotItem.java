package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchHotItem extends AbsCommonItem {
    public String title;
    public boolean is_exposured;
    public int pos;

    public SearchHotItem() {
    }

    protected SearchHotItem(Parcel in) {
        super(in);
        title = in.readString();
        is_exposured = in.readInt() == 1;
        pos = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeInt(is_exposured ? 1 : 0);
        dest.writeInt(pos);
    }

    public static final Parcelable.Creator<SearchHotItem> CREATOR = new Parcelable.Creator<SearchHotItem>() {
        @Override
        public SearchHotItem createFromParcel(Parcel in) {
            return new SearchHotItem(in);
        }

        @Override
        public SearchHotItem[] newArray(int size) {
            return new SearchHotItem[size];
        }
    };

    /**
     * The hot word's kind as a number (1 and 2 are the two kinds the search bar shows).
     */
    public int type;
}
