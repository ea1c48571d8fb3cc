/*
 * Parcelable holder for two integers, ads and security, each wrapped by a getter and a setter.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SafeLabel implements Parcelable {

    private int ads;

    private int security;

    public int getAds() {
        return ads;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public int getSecurity() {
        return security;
    }

    public void setSecurity(int security) {
        this.security = security;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ads is written before security, and the Parcel constructor reads them in that order.
        // Swapping either side silently exchanges the two values.
        dest.writeInt(this.ads);
        dest.writeInt(this.security);
    }

    public SafeLabel() {
    }

    protected SafeLabel(Parcel in) {
        this.ads = in.readInt();
        this.security = in.readInt();
    }

    /**
     * Recreates a SafeLabel from a Parcel through the protected constructor. newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<SafeLabel> CREATOR = new Parcelable.Creator<SafeLabel>() {
        @Override
        public SafeLabel createFromParcel(Parcel source) {
            return new SafeLabel(source);
        }

        @Override
        public SafeLabel[] newArray(int size) {
            return new SafeLabel[size];
        }
    };
}
