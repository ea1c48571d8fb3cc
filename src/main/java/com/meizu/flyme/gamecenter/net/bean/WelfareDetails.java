/*
 * Extends AppDetails with three integer indicators, hasActivity, hasCoupon and hasGift, which
 * default to 1 and are carried through a Parcel after the parent's data.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WelfareDetails extends AppDetails {

    public int hasActivity = 1;
    public int hasCoupon = 1;
    public int hasGift = 1;

    public WelfareDetails(Parcel in) {
        // super(in) must run first so the parent reads its own fields. The three ints then follow
        // in the order writeToParcel writes them after super.writeToParcel.
        super(in);
        hasActivity = in.readInt();
        hasCoupon = in.readInt();
        hasGift = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hasActivity);
        dest.writeInt(hasCoupon);
        dest.writeInt(hasGift);
    }

    /**
     * Declaring CREATOR here makes unparceling produce a WelfareDetails rather than the parent
     * type.
     */
    public static final Parcelable.Creator<WelfareDetails> CREATOR = new Parcelable.Creator<WelfareDetails>() {
        @Override
        public WelfareDetails createFromParcel(Parcel source) {
            return new WelfareDetails(source);
        }

        @Override
        public WelfareDetails[] newArray(int size) {
            return new WelfareDetails[size];
        }
    };
}
