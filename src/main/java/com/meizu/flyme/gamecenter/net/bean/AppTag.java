package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppTag implements Parcelable {
    private int id;
    private String bgColor;
    private String title;
    private String url;

    public AppTag() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.bgColor);
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    protected AppTag(Parcel in) {
        this.id = in.readInt();
        this.bgColor = in.readString();
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<AppTag> CREATOR = new Creator<AppTag>() {
        @Override
        public AppTag createFromParcel(Parcel source) {
            return new AppTag(source);
        }

        @Override
        public AppTag[] newArray(int size) {
            return new AppTag[size];
        }
    };
}
