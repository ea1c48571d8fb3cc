package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.block.requestitem.ForwardInfo;

public class RollMsg implements Parcelable {
    private long id;
    private int type;
    private String message;
    private String url;
    private String appId;
    private int appStatus;
    private ForwardInfo forwardInfo;
    private long content_id;
    private String bg_color;
    private String color;
    private String tag;
    private String tag_color;
    private boolean is_uxip_exposured;

    public RollMsg() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public ForwardInfo getForwardInfo() {
        return forwardInfo;
    }

    public void setForwardInfo(ForwardInfo forwardInfo) {
        this.forwardInfo = forwardInfo;
    }

    public long getContent_id() {
        return content_id;
    }

    public void setContent_id(long content_id) {
        this.content_id = content_id;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag_color() {
        return tag_color;
    }

    public void setTag_color(String tag_color) {
        this.tag_color = tag_color;
    }

    public boolean is_uxip_exposured() {
        return is_uxip_exposured;
    }

    public void setIs_uxip_exposured(boolean is_uxip_exposured) {
        this.is_uxip_exposured = is_uxip_exposured;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.message);
        dest.writeString(this.url);
        dest.writeString(this.appId);
        dest.writeInt(this.appStatus);
        dest.writeParcelable(this.forwardInfo, flags);
        dest.writeLong(this.content_id);
        dest.writeString(this.bg_color);
        dest.writeString(this.color);
        dest.writeString(this.tag);
        dest.writeString(this.tag_color);
        dest.writeByte(this.is_uxip_exposured ? (byte) 1 : (byte) 0);
    }

    protected RollMsg(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.message = in.readString();
        this.url = in.readString();
        this.appId = in.readString();
        this.appStatus = in.readInt();
        this.forwardInfo = in.readParcelable(ForwardInfo.class.getClassLoader());
        this.content_id = in.readLong();
        this.bg_color = in.readString();
        this.color = in.readString();
        this.tag = in.readString();
        this.tag_color = in.readString();
        this.is_uxip_exposured = in.readByte() != 0;
    }

    public static final Creator<RollMsg> CREATOR = new Creator<RollMsg>() {
        @Override
        public RollMsg createFromParcel(Parcel source) {
            return new RollMsg(source);
        }

        @Override
        public RollMsg[] newArray(int size) {
            return new RollMsg[size];
        }
    };
}
