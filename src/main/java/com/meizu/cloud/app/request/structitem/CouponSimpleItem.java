/*
 * Minimal coupon item that carries just an end time, parcelled as a single long. It can only be
 * built from a Parcel, since no no-argument constructor is declared.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponSimpleItem extends AbstractStrcutItem {

    public long end_time ;

    public CouponSimpleItem(Parcel in) {
        // The single long read here is the only value writeToParcel writes, so the two must change
        // together.
        end_time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(end_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CouponSimpleItem> CREATOR = new Parcelable.Creator<CouponSimpleItem>() {
        @Override
        public CouponSimpleItem createFromParcel(Parcel in) {
            return new CouponSimpleItem(in);
        }

        @Override
        public CouponSimpleItem[] newArray(int size) {
            return new CouponSimpleItem[size];
        }
    };
}
