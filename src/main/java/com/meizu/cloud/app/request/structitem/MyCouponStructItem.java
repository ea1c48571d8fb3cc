/*
 * Describes one coupon: identifiers, detail and fee sub-objects, a validity window, partner limits
 * and a status code. writeToParcel and the protected Parcel constructor move the same nineteen
 * values in the same order, and CREATOR links that constructor to Android's unparceling.
 * isValidate turns the status code into a yes or no answer.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCouponStructItem extends AbstractStrcutItem {

    public long index;
    public String coupon_id;
    public String coupon_code;
    public CouponDetailInfo coupon_detail_info;
    public CouponFeeInfo coupon_fee_info;
    public String client_redirect;
    public String custom_flag;
    public String title;
    public int status;
    public long begin_time;
    public long end_time;
    /**
     * 使用须知
     */
    public String description;
    /**
     * Starts false. It is written as the last parcel value even though it is declared here, so the
     * constructor must read it last too.
     */
    public boolean isGoingInvalidate = false;

    public double largest_cost;
    public double least_cost;
    public boolean limit_partner;
    public String send_partner;
    public String consume_partners;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the nineteen values below, in the order the Parcel constructor reads them.
     * Changing one side without the other misreads every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.index);
        dest.writeString(this.coupon_id);
        dest.writeString(this.coupon_code);
        // name is declared in a parent class. It is written between coupon_code and
        // coupon_detail_info, and the constructor reads it at that same spot.
        dest.writeString(this.name);
        dest.writeParcelable(this.coupon_detail_info, flags);
        dest.writeParcelable(this.coupon_fee_info, flags);
        dest.writeString(this.client_redirect);
        dest.writeString(this.custom_flag);
        dest.writeString(this.title);
        dest.writeInt(this.status);
        dest.writeLong(this.begin_time);
        dest.writeLong(this.end_time);
        dest.writeString(this.description);
        dest.writeDouble(this.largest_cost);
        dest.writeDouble(this.least_cost);
        // true becomes byte 1 and false becomes byte 0, and any non-zero byte reads back as true.
        dest.writeByte(this.limit_partner ? (byte) 1 : (byte) 0);
        dest.writeString(this.send_partner);
        dest.writeString(this.consume_partners);
        dest.writeByte(this.isGoingInvalidate ? (byte) 1 : (byte) 0);
    }

    public MyCouponStructItem() {
    }

    /**
     * Calls the parent's no-argument constructor implicitly, so name is the only inherited field
     * restored from the parcel.
     */
    protected MyCouponStructItem(Parcel in) {
        this.index = in.readLong();
        this.coupon_id = in.readString();
        this.coupon_code = in.readString();
        this.name = in.readString();
        this.coupon_detail_info = in.readParcelable(CouponDetailInfo.class.getClassLoader());
        this.coupon_fee_info = in.readParcelable(CouponFeeInfo.class.getClassLoader());
        this.client_redirect = in.readString();
        this.custom_flag = in.readString();
        this.title = in.readString();
        this.status = in.readInt();
        this.begin_time = in.readLong();
        this.end_time = in.readLong();
        this.description = in.readString();
        this.largest_cost = in.readDouble();
        this.least_cost = in.readDouble();
        this.limit_partner = in.readByte() != 0;
        this.send_partner = in.readString();
        this.consume_partners = in.readString();
        this.isGoingInvalidate = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MyCouponStructItem> CREATOR = new Parcelable.Creator<MyCouponStructItem>() {
        @Override
        public MyCouponStructItem createFromParcel(Parcel source) {
            return new MyCouponStructItem(source);
        }

        @Override
        public MyCouponStructItem[] newArray(int size) {
            return new MyCouponStructItem[size];
        }
    };

    /**
     * True only when status is exactly 2. For example, status 1 or 3 gives false.
     */
    public boolean isValidate() {
        return status ==2;
    }
}
