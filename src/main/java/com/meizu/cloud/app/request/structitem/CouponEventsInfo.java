/*
 * Stores one coupon condition as a key and value, and tells whether that condition can be
 * completed automatically. It is parcelled as two strings in key, value order.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.schema.Entry;

import java.io.Serializable;

public class CouponEventsInfo extends Entry implements Parcelable, Serializable {

    /**
     * Known key values; isAutoGrant checks the key against the first four of them only.
     */
    public static final String DOWNLOAD = "DOWNLOAD";
    public static final String INSTALL = "INSTALL";
    public static final String COMMENT = "COMMENT";
    public static final String OPEN = "OPEN";
    public static final String RECHARGE = "RECHARGE";
    public static final String ANY = "ANY";

    public String key;
    public String value;


    //检测是否可以自动完成条件
    public boolean isAutoGrant() {
        // The constants sit on the left of equals, so a null key gives false instead of throwing.
        // RECHARGE, ANY or any unknown key also give false. For example, key "OPEN" returns true
        // and key "RECHARGE" returns false.
        return DOWNLOAD.equals(key) || INSTALL.equals(key) || COMMENT.equals(key) || OPEN.equals(key);
    }


    public CouponEventsInfo() {
    }

    protected CouponEventsInfo(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CouponEventsInfo> CREATOR = new Parcelable.Creator<CouponEventsInfo>() {
        @Override
        public CouponEventsInfo createFromParcel(Parcel in) {
            return new CouponEventsInfo(in);
        }

        @Override
        public CouponEventsInfo[] newArray(int size) {
            return new CouponEventsInfo[size];
        }
    };
}
