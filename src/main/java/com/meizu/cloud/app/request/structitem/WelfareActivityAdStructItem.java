package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.model.Content;

public class WelfareActivityAdStructItem extends AbsCommonItem {
    public String img_url;
    public String package_name;
    public Content content;
    public int installStatus;

    public WelfareActivityAdStructItem() {
    }

    protected WelfareActivityAdStructItem(Parcel in) {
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

    public static final Parcelable.Creator<WelfareActivityAdStructItem> CREATOR = new Parcelable.Creator<WelfareActivityAdStructItem>() {
        @Override
        public WelfareActivityAdStructItem createFromParcel(Parcel in) {
            return new WelfareActivityAdStructItem(in);
        }

        @Override
        public WelfareActivityAdStructItem[] newArray(int size) {
            return new WelfareActivityAdStructItem[size];
        }
    };

    public Content getContent() {
        return content;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }
}
