package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class WelfareActivityAdStructItem extends AbsCommonItem {
    public long aid;
    public String img_url;
    public String package_name;
    public String content;
    public int installStatus;

    public WelfareActivityAdStructItem() {
    }

    protected WelfareActivityAdStructItem(Parcel in) {
        super(in);
        aid = in.readLong();
        img_url = in.readString();
        package_name = in.readString();
        content = in.readString();
        installStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(aid);
        dest.writeString(img_url);
        dest.writeString(package_name);
        dest.writeString(content);
        dest.writeInt(installStatus);
    }

    public static final Creator<WelfareActivityAdStructItem> CREATOR = new Creator<WelfareActivityAdStructItem>() {
        @Override
        public WelfareActivityAdStructItem createFromParcel(Parcel in) {
            return new WelfareActivityAdStructItem(in);
        }

        @Override
        public WelfareActivityAdStructItem[] newArray(int size) {
            return new WelfareActivityAdStructItem[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }
}
