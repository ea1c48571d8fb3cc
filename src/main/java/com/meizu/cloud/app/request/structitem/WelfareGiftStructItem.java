package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class WelfareGiftStructItem extends AbsCommonItem {
    public String back_image;
    public int id;
    public String img_url;
    public String package_name;
    public int giftCount;
    public int installStatus;
    public boolean hideDivider;

    public WelfareGiftStructItem() {
    }

    protected WelfareGiftStructItem(Parcel in) {
        super(in);
        back_image = in.readString();
        id = in.readInt();
        img_url = in.readString();
        package_name = in.readString();
        giftCount = in.readInt();
        installStatus = in.readInt();
        hideDivider = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(back_image);
        dest.writeInt(id);
        dest.writeString(img_url);
        dest.writeString(package_name);
        dest.writeInt(giftCount);
        dest.writeInt(installStatus);
        dest.writeInt(hideDivider ? 1 : 0);
    }

    public static final Parcelable.Creator<WelfareGiftStructItem> CREATOR = new Parcelable.Creator<WelfareGiftStructItem>() {
        @Override
        public WelfareGiftStructItem createFromParcel(Parcel in) {
            return new WelfareGiftStructItem(in);
        }

        @Override
        public WelfareGiftStructItem[] newArray(int size) {
            return new WelfareGiftStructItem[size];
        }
    };

    public int getGiftCount() {
        return giftCount;
    }

    public int getId() {
        return id;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public WelfareGiftStructItem setHideDivider(boolean hideDivider) {
        this.hideDivider = hideDivider;
        return this;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }
}
