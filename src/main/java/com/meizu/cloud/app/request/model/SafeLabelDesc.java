package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SafeLabelDesc implements Parcelable {
    public String ad1;
    public String ad2;
    public String ad3;
    public String ad4;
    public String safe;
    public String title;

    public SafeLabelDesc() {
    }

    protected SafeLabelDesc(Parcel in) {
        ad1 = in.readString();
        ad2 = in.readString();
        ad3 = in.readString();
        ad4 = in.readString();
        safe = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ad1);
        dest.writeString(ad2);
        dest.writeString(ad3);
        dest.writeString(ad4);
        dest.writeString(safe);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SafeLabelDesc> CREATOR = new Parcelable.Creator<SafeLabelDesc>() {
        @Override
        public SafeLabelDesc createFromParcel(Parcel in) {
            return new SafeLabelDesc(in);
        }

        @Override
        public SafeLabelDesc[] newArray(int size) {
            return new SafeLabelDesc[size];
        }
    };
}
