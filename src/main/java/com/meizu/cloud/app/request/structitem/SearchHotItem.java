package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A hot word of the search bar. It carries its own numeric type (1 and 2 are the two kinds the
 * search bar shows), so it stands apart from the struct items, whose type is a string.
 */
public class SearchHotItem implements Parcelable {
    public int content_id;
    public String title;
    public boolean is_exposured;
    public int pos;
    public int type;

    public SearchHotItem() {
    }

    protected SearchHotItem(Parcel in) {
        content_id = in.readInt();
        title = in.readString();
        is_exposured = in.readInt() == 1;
        pos = in.readInt();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(content_id);
        dest.writeString(title);
        dest.writeInt(is_exposured ? 1 : 0);
        dest.writeInt(pos);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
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
}
