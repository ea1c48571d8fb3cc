/*
 * Extends an app item with update data (a patch size, a download flag and two video strings) and
 * carries it through an Android Parcel after whatever the superclass writes.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class AppUpdateStructItem extends AppStructItem {

    public long patchSize;
    public boolean isDownload;
    public NewsSimpleItem news;
    public String video_clip;
    public String video_image;

    public AppUpdateStructItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass data first, then patch size,
     * then the flag stored as 1 or 0, then the two strings. Changing the order on one side only
     * misaligns every later read.
     */
    public AppUpdateStructItem(Parcel in) {
        super(in);
        patchSize = in.readLong();
        isDownload = in.readInt() == 1;
        video_clip = in.readString();
        video_image = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(patchSize);
        dest.writeInt(isDownload?1:0);
        dest.writeString(video_clip);
        dest.writeString(video_image);
    }

    /**
     * Android uses this to rebuild instances from a parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<AppUpdateStructItem> CREATOR = new Parcelable.Creator<AppUpdateStructItem>() {
        @Override
        public AppUpdateStructItem createFromParcel(Parcel in) {
            return new AppUpdateStructItem(in);
        }

        @Override
        public AppUpdateStructItem[] newArray(int size) {
            return new AppUpdateStructItem[size];
        }
    };
}
