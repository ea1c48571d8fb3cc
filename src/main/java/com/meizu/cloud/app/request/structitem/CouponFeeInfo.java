/*
 * Holds how a coupon lowers a price, either by a fixed amount or by a discount capped at a
 * maximum. It parcels the four values as int, double, int, double in that order.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.schema.Entry;

import java.io.Serializable;

public class CouponFeeInfo extends Entry implements Parcelable, Serializable {

    public int coupon_fee_type;   // 优惠券费用类型  1：直减型、2：折扣型
    public double reduce_cost;  // 优惠券直减金额
    public int discount;  // 优惠券折扣
    public double max_reduce_cost;  // 优惠券折扣最大能抵消的金额


    public CouponFeeInfo() {
    }

    public CouponFeeInfo(Parcel in) {
        // Reads mirror writeToParcel exactly; the doubles must stay readDouble, because reading
        // one as an int would misalign every value after it.
        coupon_fee_type = in.readInt();
        reduce_cost = in.readDouble();
        discount = in.readInt();
        max_reduce_cost = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(coupon_fee_type);
        dest.writeDouble(reduce_cost);
        dest.writeInt(discount);
        dest.writeDouble(max_reduce_cost);
    }

    public boolean isDiscount() {
        // Only type 2 counts as a discount; type 1 and any other value, including the default 0 of
        // a fresh instance, return false.
        return coupon_fee_type == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CouponFeeInfo> CREATOR = new Parcelable.Creator<CouponFeeInfo>() {
        @Override
        public CouponFeeInfo createFromParcel(Parcel in) {
            return new CouponFeeInfo(in);
        }

        @Override
        public CouponFeeInfo[] newArray(int size) {
            return new CouponFeeInfo[size];
        }
    };
}
