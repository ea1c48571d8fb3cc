package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class WelfareGiftStructItem extends AbsCommonItem {
    public long aid;
    public String back_image;
    public int id;
    public String img_url;
    public String package_name;
    public String giftCount;
    public String installStatus;
    public boolean hideDivider;

    public WelfareGiftStructItem() {
    }

    protected WelfareGiftStructItem(Parcel in) {
        super(in);
        aid = in.readLong();
        back_image = in.readString();
        id = in.readInt();
        img_url = in.readString();
        package_name = in.readString();
        giftCount = in.readString();
        installStatus = in.readString();
        hideDivider = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(aid);
        dest.writeString(back_image);
        dest.writeInt(id);
        dest.writeString(img_url);
        dest.writeString(package_name);
        dest.writeString(giftCount);
        dest.writeString(installStatus);
        dest.writeInt(hideDivider ? 1 : 0);
    }

    public static final Creator<WelfareGiftStructItem> CREATOR = new Creator<WelfareGiftStructItem>() {
        @Override
        public WelfareGiftStructItem createFromParcel(Parcel in) {
            return new WelfareGiftStructItem(in);
        }

        @Override
        public WelfareGiftStructItem[] newArray(int size) {
            return new WelfareGiftStructItem[size];
        }
    };

    public String getGiftCount() {
        return giftCount;
    }

    public int getId() {
        return id;
    }

    public String getInstallStatus() {
        return installStatus;
    }

    public WelfareGiftStructItem setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
        return this;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }
}
