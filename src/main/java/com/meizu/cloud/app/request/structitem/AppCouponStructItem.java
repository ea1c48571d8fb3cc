package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppCouponStructItem extends AppStructItem {
    public List<CouponStructItem> coupons;
    public int installStatus;

    public AppCouponStructItem() {
    }

    protected AppCouponStructItem(Parcel in) {
        super(in);
        installStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(installStatus);
    }

    public static final Parcelable.Creator<AppCouponStructItem> CREATOR = new Parcelable.Creator<AppCouponStructItem>() {
        @Override
        public AppCouponStructItem createFromParcel(Parcel in) {
            return new AppCouponStructItem(in);
        }

        @Override
        public AppCouponStructItem[] newArray(int size) {
            return new AppCouponStructItem[size];
        }
    };

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }
}
