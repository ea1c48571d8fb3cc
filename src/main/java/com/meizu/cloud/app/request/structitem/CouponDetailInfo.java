/*
 * Display detail of a coupon, made of a logo string and a style string, which CouponAwardInfo
 * embeds and restores through the CREATOR here.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.schema.Entry;

import java.io.Serializable;

public class CouponDetailInfo extends Entry implements Parcelable, Serializable {
    public String logo;
    public String style;

    public CouponDetailInfo() {
    }

    protected CouponDetailInfo(Parcel in) {
        // Strings are read in the order writeToParcel writes them, logo then style; a string that
        // was null when written is read back as null.
        logo = in.readString();
        style = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(style);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CouponDetailInfo> CREATOR = new Parcelable.Creator<CouponDetailInfo>() {
        @Override
        public CouponDetailInfo createFromParcel(Parcel in) {
            return new CouponDetailInfo(in);
        }

        @Override
        public CouponDetailInfo[] newArray(int size) {
            return new CouponDetailInfo[size];
        }
    };
}
