/*
 * Holds a source's description, logo, url, name and numeric id, and passes them through a Parcel
 * or Java serialization.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Sources implements Parcelable, Serializable{

    public String description;
    public String logo;
    public String url;
    public String name;
    public int id;


    public Sources() {
    }

    public Sources(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings go first and the id last; readFromParcel must read them in exactly this
        // order.
        dest.writeString(this.description);
        dest.writeString(this.logo);
        dest.writeString(this.url);
        dest.writeString(this.name);
        dest.writeInt(this.id);
    }

    /**
     * Reading an int where a string was written would shift every later field out of place.
     */
    private void readFromParcel(Parcel in) {
        this.description = in.readString();
        this.logo = in.readString();
        this.url = in.readString();
        this.name = in.readString();
        this.id = in.readInt();
    }

    /**
     * Creates instances through the Parcel constructor; newArray gives the framework typed arrays
     * of the requested size.
     */
    public static final Creator<Sources> CREATOR = new Creator<Sources>() {
        @Override
        public Sources createFromParcel(Parcel source) {
            return new Sources(source);
        }

        @Override
        public Sources[] newArray(int size) {
            return new Sources[size];
        }
    };
}
