package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Layout implements Parcelable {
    private String name;
    private String type;
    private int count;
    private boolean status;

    public Layout() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeInt(this.count);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    protected Layout(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        this.count = in.readInt();
        this.status = in.readByte() != 0;
    }

    public static final Creator<Layout> CREATOR = new Creator<Layout>() {
        @Override
        public Layout createFromParcel(Parcel source) {
            return new Layout(source);
        }

        @Override
        public Layout[] newArray(int size) {
            return new Layout[size];
        }
    };
}
