/*
 * Holds a title and two description strings and passes them through a Parcel or Java
 * serialization.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class QualityLabelDesc implements Parcelable, Serializable {

    public String title;
    public String official;
    public String superior;

    public QualityLabelDesc() {
    }

    public QualityLabelDesc(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, official, superior must match readFromParcel exactly, or values land in
        // the wrong fields.
        dest.writeString(this.title);
        dest.writeString(this.official);
        dest.writeString(this.superior);
    }

    private void readFromParcel(Parcel in) {
        this.title = in.readString();
        this.official = in.readString();
        this.superior = in.readString();
    }

    /**
     * Delegates to the Parcel constructor, which reads the three strings back in write order;
     * newArray gives the framework typed arrays of the requested size.
     */
    public static final Creator<QualityLabelDesc> CREATOR = new Creator<QualityLabelDesc>() {
        @Override
        public QualityLabelDesc createFromParcel(Parcel source) {
            return new QualityLabelDesc(source);
        }

        @Override
        public QualityLabelDesc[] newArray(int size) {
            return new QualityLabelDesc[size];
        }
    };
}
