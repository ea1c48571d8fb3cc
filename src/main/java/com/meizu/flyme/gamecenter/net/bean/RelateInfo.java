/*
 * Public-field Parcelable record for a related item, holding a title, a label, a head image, a
 * content link, a read count and an image count. isHeader marks a row as a header.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RelateInfo implements Parcelable {
    public String title;
    public String label;
    public String head_image;
    public String content_link;
    public int read_count;
    public int image_num;
    public boolean isHeader;

    public RelateInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is title, label, read_count, content_link, head_image, image_num,
        // isHeader, not the declaration order. The Parcel constructor reads the same sequence, so
        // any new field must be added at the same position in both.
        dest.writeString(this.title);
        dest.writeString(this.label);
        dest.writeInt(this.read_count);
        dest.writeString(this.content_link);
        dest.writeString(this.head_image);
        dest.writeInt(this.image_num);
        // The boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isHeader ? (byte) 1 : (byte) 0);
    }

    protected RelateInfo(Parcel in) {
        this.title = in.readString();
        this.label = in.readString();
        this.read_count = in.readInt();
        this.content_link = in.readString();
        this.head_image = in.readString();
        this.image_num = in.readInt();
        this.isHeader = in.readByte() != 0;
    }

    public static final Creator<RelateInfo> CREATOR = new Creator<RelateInfo>() {
        @Override
        public RelateInfo createFromParcel(Parcel source) {
            return new RelateInfo(source);
        }

        @Override
        public RelateInfo[] newArray(int size) {
            return new RelateInfo[size];
        }
    };
}
