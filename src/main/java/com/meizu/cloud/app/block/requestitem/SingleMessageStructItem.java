/*
 * Holds a single text message with its background, text colour and tag styling, parcelled as seven
 * strings: inherited name and type, then its own five fields. The Parcel constructor delegates to
 * readFromParcel, which reads them back in the order writeToParcel writes them.
 */
package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;

public class SingleMessageStructItem extends AbstractStrcutItem {
    public String bg_color;
    public String color;
    public String message;
    public String tag;
    public String tag_color;

    public SingleMessageStructItem(){}
    public SingleMessageStructItem(Parcel in) {
        readFromParcel(in);
    }
    public static final Parcelable.Creator<SingleMessageStructItem> CREATOR = new Parcelable.Creator<SingleMessageStructItem>() {
        @Override
        public SingleMessageStructItem createFromParcel(Parcel in) {
            return new SingleMessageStructItem(in);
        }

        @Override
        public SingleMessageStructItem[] newArray(int size) {
            return new SingleMessageStructItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(bg_color);
        dest.writeString(color);
        dest.writeString(message);
        dest.writeString(tag);
        dest.writeString(tag_color);
    }

    /**
     * Final, so no subclass can replace it, and the constructor's call always runs this exact read
     * sequence. Any field added to writeToParcel must be added here at the same position.
     */
    public final void readFromParcel(Parcel data) {
        name = data.readString();
        type = data.readString();
        bg_color = data.readString();
        color = data.readString();
        message = data.readString();
        tag = data.readString();
        tag_color = data.readString();
    }

}
