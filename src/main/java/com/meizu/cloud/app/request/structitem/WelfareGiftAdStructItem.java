package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class WelfareGiftAdStructItem extends AbsCommonItem {
    public long aid;
    public String img_url;
    public String package_name;
    public String content;
    public String installStatus;

    public WelfareGiftAdStructItem() {
    }

    protected WelfareGiftAdStructItem(Parcel in) {
        super(in);
        aid = in.readLong();
        img_url = in.readString();
        package_name = in.readString();
        content = in.readString();
        installStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(aid);
        dest.writeString(img_url);
        dest.writeString(package_name);
        dest.writeString(content);
        dest.writeString(installStatus);
    }

    public static final Creator<WelfareGiftAdStructItem> CREATOR = new Creator<WelfareGiftAdStructItem>() {
        @Override
        public WelfareGiftAdStructItem createFromParcel(Parcel in) {
            return new WelfareGiftAdStructItem(in);
        }

        @Override
        public WelfareGiftAdStructItem[] newArray(int size) {
            return new WelfareGiftAdStructItem[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }
}
