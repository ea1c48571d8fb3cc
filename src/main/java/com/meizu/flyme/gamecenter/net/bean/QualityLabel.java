/*
 * Holds two integer label values, official and superior, and lets them travel between Android
 * components as a Parcelable. The CREATOR rebuilds an instance by passing the Parcel to the
 * protected constructor.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QualityLabel implements Parcelable {
    private int official;
    private int superior;

    public int getOfficial() {
        return official;
    }

    public void setOfficial(int official) {
        this.official = official;
    }

    public int getSuperior() {
        return superior;
    }

    public void setSuperior(int superior) {
        this.superior = superior;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes official, then superior. The Parcel constructor must read the two ints in this
        // same order, or the values swap silently.
        dest.writeInt(this.official);
        dest.writeInt(this.superior);
    }

    public QualityLabel() {
    }

    protected QualityLabel(Parcel in) {
        this.official = in.readInt();
        this.superior = in.readInt();
    }

    /**
     * The platform uses this to unparcel. newArray only allocates an array of nulls for the caller
     * to fill.
     */
    public static final Creator<QualityLabel> CREATOR = new Creator<QualityLabel>() {
        @Override
        public QualityLabel createFromParcel(Parcel source) {
            return new QualityLabel(source);
        }

        @Override
        public QualityLabel[] newArray(int size) {
            return new QualityLabel[size];
        }
    };
}
