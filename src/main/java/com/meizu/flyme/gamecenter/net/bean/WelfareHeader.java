/*
 * Section header for a welfare list: a display string, a hasMore flag and a welfare type. It
 * serves as both a WelfareMultiItem and a Parcelable. The constructor sets all three fields, and
 * the Parcel pair keeps the string, byte, int order.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.WelfareMultiItem;

public class WelfareHeader implements Parcelable, WelfareMultiItem {
    public String welfareString;
    public boolean hasMore;
    public int welfareType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.welfareString);
        // hasMore becomes one byte, 1 or 0, and the reader maps any non-zero byte to true.
        dest.writeByte((byte) (this.hasMore ? 1 : 0));
        dest.writeInt(this.welfareType);
    }

    public WelfareHeader(int welfareType, String welfareString, boolean hasMore) {
        this.welfareType = welfareType;
        this.welfareString = welfareString;
        this.hasMore = hasMore;
    }

    protected WelfareHeader(Parcel in) {
        this.welfareString = in.readString();
        this.hasMore = in.readByte() != 0;
        this.welfareType = in.readInt();
    }

    public static final Parcelable.Creator<WelfareHeader> CREATOR = new Parcelable.Creator<WelfareHeader>() {
        @Override
        public WelfareHeader createFromParcel(Parcel source) {
            return new WelfareHeader(source);
        }

        @Override
        public WelfareHeader[] newArray(int size) {
            return new WelfareHeader[size];
        }
    };

    /**
     * Every header reports item type -1, whatever its welfareType is.
     */
    @Override
    public int getItemType() {
        return -1;
    }
}
