/*
 * Holds two int values, ads and security, and copies them through a Parcel or Java serialization.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SafeLabel implements Parcelable, Serializable {

    public int ads;
    public int security;

    public SafeLabel() {
    }

    public SafeLabel(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ads is written before security, and readFromParcel reads them in the same order, as the
        // Parcel format requires.
        dest.writeInt(this.ads);
        dest.writeInt(this.security);
    }

    private void readFromParcel(Parcel in) {
        this.ads = in.readInt();
        this.security = in.readInt();
    }

    /**
     * Rebuilds an instance through the Parcel constructor.
     */
    public static final Creator<SafeLabel> CREATOR = new Creator<SafeLabel>() {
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
