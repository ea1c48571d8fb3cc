package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class AppCouponStructItem extends AppStructItem {
    public String category_name;
    public String coupons;
    public int style;
    public String installStatus;

    public AppCouponStructItem() {
    }

    protected AppCouponStructItem(Parcel in) {
        super(in);
        category_name = in.readString();
        coupons = in.readString();
        style = in.readInt();
        installStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(category_name);
        dest.writeString(coupons);
        dest.writeInt(style);
        dest.writeString(installStatus);
    }

    public static final Creator<AppCouponStructItem> CREATOR = new Creator<AppCouponStructItem>() {
        @Override
        public AppCouponStructItem createFromParcel(Parcel in) {
            return new AppCouponStructItem(in);
        }

        @Override
        public AppCouponStructItem[] newArray(int size) {
            return new AppCouponStructItem[size];
        }
    };

    public String getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }
}
