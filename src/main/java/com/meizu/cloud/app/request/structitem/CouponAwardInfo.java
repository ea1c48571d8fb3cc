/*
 * Describes one coupon award and can be passed between Android components as a Parcel or
 * serialized. It holds the coupon's validity window, stock counters and per-user limits, plus
 * three nested parts for expiry, display detail and fee rules. The Parcel constructor reads the
 * seventeen values in exactly the order writeToParcel writes them. The three nested objects go
 * through writeParcelable so that their own CREATORs rebuild them. CouponExpireInfo is declared
 * inside this class and follows the same write-then-read-in-order pattern for its three fields.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.schema.Entry;

import java.io.Serializable;

public class CouponAwardInfo extends Entry implements Parcelable, Serializable {

    public long begin_time;
    public String client_redirect;
    public CouponExpireInfo code_expire_time_info;
    public CouponDetailInfo coupon_detail_info;
    public CouponFeeInfo coupon_fee_info;
    public String coupon_id;
    public int coupon_status;
    public String custom_flag;
    public String description;
    public long end_time;
    public String name;
    public String send_partner;
    public int surplus;
    public String title;
    public int total;
    public int user_get_count;
    public int user_get_limit;

    public CouponAwardInfo() {
    }

    /**
     * Reads must keep the same order and types as writeToParcel; one mismatch shifts every later
     * field, for example a string read where a long was written.
     */
    protected CouponAwardInfo(Parcel in) {
        begin_time = in.readLong();
        client_redirect = in.readString();
        // Each nested read is given its own class's loader so the platform can find that class's
        // CREATOR; a nested object that was null when written with writeParcelable comes back as
        // null.
        code_expire_time_info = in.readParcelable(CouponExpireInfo.class.getClassLoader());
        coupon_detail_info = in.readParcelable(CouponDetailInfo.class.getClassLoader());
        coupon_fee_info = in.readParcelable(CouponFeeInfo.class.getClassLoader());
        coupon_id = in.readString();
        coupon_status = in.readInt();
        custom_flag = in.readString();
        description = in.readString();
        end_time = in.readLong();
        name = in.readString();
        send_partner = in.readString();
        surplus = in.readInt();
        title = in.readString();
        total = in.readInt();
        user_get_count = in.readInt();
        user_get_limit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(begin_time);
        dest.writeString(client_redirect);
        // writeParcelable records the nested object's class name before its data, which is what
        // lets the constructor's readParcelable calls pick the right CREATOR.
        dest.writeParcelable(code_expire_time_info, flags);
        dest.writeParcelable(coupon_detail_info, flags);
        dest.writeParcelable(coupon_fee_info, flags);
        dest.writeString(coupon_id);
        dest.writeInt(coupon_status);
        dest.writeString(custom_flag);
        dest.writeString(description);
        dest.writeLong(end_time);
        dest.writeString(name);
        dest.writeString(send_partner);
        dest.writeInt(surplus);
        dest.writeString(title);
        dest.writeInt(total);
        dest.writeInt(user_get_count);
        dest.writeInt(user_get_limit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CouponAwardInfo> CREATOR = new Parcelable.Creator<CouponAwardInfo>() {
        @Override
        public CouponAwardInfo createFromParcel(Parcel in) {
            return new CouponAwardInfo(in);
        }

        @Override
        public CouponAwardInfo[] newArray(int size) {
            return new CouponAwardInfo[size];
        }
    };

    /**
     * Holds the code's validity window as begin and end times plus a type number, and parcels
     * itself so CouponAwardInfo can embed it.
     */
    public static class CouponExpireInfo extends Entry implements Parcelable, Serializable {
        public long begin_time;
        public long end_time;
        public int expire_time_type;

        public CouponExpireInfo() {
        }

        protected CouponExpireInfo(Parcel in) {
            // Read order begin, end, type mirrors writeToParcel below; two longs then one int.
            begin_time = in.readLong();
            end_time = in.readLong();
            expire_time_type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(begin_time);
            dest.writeLong(end_time);
            dest.writeInt(expire_time_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<CouponExpireInfo> CREATOR = new Parcelable.Creator<CouponExpireInfo>() {
            @Override
            public CouponExpireInfo createFromParcel(Parcel in) {
                return new CouponExpireInfo(in);
            }

            @Override
            public CouponExpireInfo[] newArray(int size) {
                return new CouponExpireInfo[size];
            }
        };
    }
}
