/*
 * Carries a preview image's height, width, x, y, two image strings and a video flag, and moves
 * them through a Parcel or Java serialization. The writer and the reader must keep the same field
 * order, because a Parcel is read back by position.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PreviewImage implements Parcelable, Serializable {

    public int height;
    public int width;
    public int x;
    public int y;
    public String image;
    public String small;
    public boolean isVideoType;

    public PreviewImage() {
    }

    public PreviewImage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeString(this.image);
        dest.writeString(this.small);
        // The boolean goes out as an int: 1 for true, 0 for false.
        dest.writeInt(isVideoType ? 1 : 0);
    }

    private void readFromParcel(Parcel in) {
        this.height = in.readInt();
        this.width = in.readInt();
        this.x = in.readInt();
        this.y = in.readInt();
        this.image = in.readString();
        this.small = in.readString();
        // Only an int of exactly 1 reads back as true; any other value gives false.
        this.isVideoType = 1 == in.readInt();
    }

    /**
     * Builds an empty object and fills it with readFromParcel, the same steps as the Parcel
     * constructor.
     */
    public static final Creator<PreviewImage> CREATOR = new Creator<PreviewImage>() {
        @Override
        public PreviewImage createFromParcel(Parcel source) {
            PreviewImage previewImage = new PreviewImage();
            previewImage.readFromParcel(source);
            return previewImage;
        }

        @Override
        public PreviewImage[] newArray(int size) {
            return new PreviewImage[size];
        }
    };
}
