package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.model.GiftContent;

public class WelfareGiftAdStructItem extends AbsCommonItem {
    public String img_url;
    public String package_name;
    public GiftContent content;
    public int installStatus;

    public WelfareGiftAdStructItem() {
    }

    protected WelfareGiftAdStructItem(Parcel in) {
        super(in);
        img_url = in.readString();
        package_name = in.readString();
        installStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(img_url);
        dest.writeString(package_name);
        dest.writeInt(installStatus);
    }

    public static final Parcelable.Creator<WelfareGiftAdStructItem> CREATOR = new Parcelable.Creator<WelfareGiftAdStructItem>() {
        @Override
        public WelfareGiftAdStructItem createFromParcel(Parcel in) {
            return new WelfareGiftAdStructItem(in);
        }

        @Override
        public WelfareGiftAdStructItem[] newArray(int size) {
            return new WelfareGiftAdStructItem[size];
        }
    };

    public GiftContent getContent() {
        return content;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }
}
