/*
 * Describes a channel entry with timing, logo variants and a URL, and moves through a Parcel by
 * writing and reading the inherited name, type and url itself rather than through superclass
 * parceling.
 */
package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;

public class ChannelStructItem extends AbstractStrcutItem {
    public long last_time;
    public String logo;
    public String logo_gif;
    public String logo_style;
    public String ver_url;
    public boolean showScore;

    public ChannelStructItem(){
        
    }

    /**
     * Reads eight values in writeToParcel's order: the three inherited strings name, type and url,
     * the long last_time, then four logo and URL strings; showScore is not read, so it stays
     * false.
     */
    public ChannelStructItem(Parcel in) {
        name = in.readString();
        type = in.readString();
        url = in.readString();
        last_time = in.readLong();
        logo = in.readString();
        logo_gif = in.readString();
        logo_style = in.readString();
        ver_url = in.readString();
    }

    public static final Parcelable.Creator<ChannelStructItem> CREATOR = new Parcelable.Creator<ChannelStructItem>() {
        @Override
        public ChannelStructItem createFromParcel(Parcel in) {
            return new ChannelStructItem(in);
        }

        @Override
        public ChannelStructItem[] newArray(int size) {
            return new ChannelStructItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence must be mirrored in the Parcel constructor, since values are
        // read back strictly by position.
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeLong(last_time);
        dest.writeString(logo);
        dest.writeString(logo_gif);
        dest.writeString(logo_style);
        dest.writeString(ver_url);
    }

}
