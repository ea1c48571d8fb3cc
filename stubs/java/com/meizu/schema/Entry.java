// Stands in for com.meizu.schema.Entry, the base of the app's data items: a parcelable bean with an item factory.
package com.meizu.schema;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Entry implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static abstract class Creator<T> implements Parcelable.Creator<T> {
        public T create() {
            return null;
        }

        @Override
        public T createFromParcel(Parcel source) {
            return create();
        }

        @Override
        public T[] newArray(int size) {
            return null;
        }
    }
}
