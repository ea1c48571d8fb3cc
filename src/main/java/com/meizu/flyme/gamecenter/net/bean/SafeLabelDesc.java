package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SafeLabelDesc implements Parcelable {
    private String title;
    private String safe;
    private String ad1;
    private String ad2;
    private String ad3;
    private String ad4;

    public SafeLabelDesc() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSafe() {
        return safe;
    }

    public void setSafe(String safe) {
        this.safe = safe;
    }

    public String getAd1() {
        return ad1;
    }

    public void setAd1(String ad1) {
        this.ad1 = ad1;
    }

    public String getAd2() {
        return ad2;
    }

    public void setAd2(String ad2) {
        this.ad2 = ad2;
    }

    public String getAd3() {
        return ad3;
    }

    public void setAd3(String ad3) {
        this.ad3 = ad3;
    }

    public String getAd4() {
        return ad4;
    }

    public void setAd4(String ad4) {
        this.ad4 = ad4;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.safe);
        dest.writeString(this.ad1);
        dest.writeString(this.ad2);
        dest.writeString(this.ad3);
        dest.writeString(this.ad4);
    }

    protected SafeLabelDesc(Parcel in) {
        this.title = in.readString();
        this.safe = in.readString();
        this.ad1 = in.readString();
        this.ad2 = in.readString();
        this.ad3 = in.readString();
        this.ad4 = in.readString();
    }

    public static final Creator<SafeLabelDesc> CREATOR = new Creator<SafeLabelDesc>() {
        @Override
        public SafeLabelDesc createFromParcel(Parcel source) {
            return new SafeLabelDesc(source);
        }

        @Override
        public SafeLabelDesc[] newArray(int size) {
            return new SafeLabelDesc[size];
        }
    };
}
