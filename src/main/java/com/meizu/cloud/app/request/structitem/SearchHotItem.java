package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class SearchHotItem extends AbsCommonItem {
    public boolean is_exposured;
    public int pos;
    public String title;

    public SearchHotItem() {
    }

    protected SearchHotItem(Parcel in) {
        super(in);
        is_exposured = in.readInt() == 1;
        pos = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(is_exposured ? 1 : 0);
        dest.writeInt(pos);
        dest.writeString(title);
    }

    public static final Creator<SearchHotItem> CREATOR = new Creator<SearchHotItem>() {
        @Override
        public SearchHotItem createFromParcel(Parcel in) {
            return new SearchHotItem(in);
        }

        @Override
        public SearchHotItem[] newArray(int size) {
            return new SearchHotItem[size];
        }
    };
}
