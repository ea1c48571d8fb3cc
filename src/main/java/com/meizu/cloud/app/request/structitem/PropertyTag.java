package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class PropertyTag implements Parcelable {
    public int id;
    public String name;
    public long rank_id;
    public String url;

    public PropertyTag() {
    }

    protected PropertyTag(Parcel in) {
        id = in.readInt();
        name = in.readString();
        rank_id = in.readLong();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(rank_id);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PropertyTag> CREATOR = new Parcelable.Creator<PropertyTag>() {
        @Override
        public PropertyTag createFromParcel(Parcel in) {
            return new PropertyTag(in);
        }

        @Override
        public PropertyTag[] newArray(int size) {
            return new PropertyTag[size];
        }
    };
}
