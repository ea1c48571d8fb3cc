/*
 * Holds two int label values and copies them through a Parcel or Java serialization. The writer
 * and reader must both handle official before superior, because Parcel fields are read back in the
 * order they were written.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QualityLabel implements Parcelable, Serializable {

    public int official;
    public int superior;

    public QualityLabel() {
    }

    public QualityLabel(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.official);
        dest.writeInt(this.superior);
    }

    private void readFromParcel(Parcel in) {
        this.official = in.readInt();
        this.superior = in.readInt();
    }

    /**
     * Rebuilds an instance through the Parcel constructor, which reads the two ints back in write
     * order.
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
