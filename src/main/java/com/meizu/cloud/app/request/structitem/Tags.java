package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class Tags implements Parcelable {
    public String custom;
    public boolean hasgift;
    public String icon;
    public String names;

    public Tags() {
    }

    protected Tags(Parcel in) {
        custom = in.readString();
        hasgift = in.readInt() == 1;
        icon = in.readString();
        names = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(custom);
        dest.writeInt(hasgift ? 1 : 0);
        dest.writeString(icon);
        dest.writeString(names);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel in) {
            return new Tags(in);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };

    public static class Name {
    }
}
