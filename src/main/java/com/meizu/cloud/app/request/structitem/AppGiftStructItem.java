package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AppGiftStructItem extends AppStructItem {
    public List<GiftItem> gift_list;
    public int height_v5;
    public String image;
    public String image_v5;
    public int width_v5;

    public AppGiftStructItem() {
    }

    protected AppGiftStructItem(Parcel in) {
        super(in);
        height_v5 = in.readInt();
        image = in.readString();
        image_v5 = in.readString();
        width_v5 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(height_v5);
        dest.writeString(image);
        dest.writeString(image_v5);
        dest.writeInt(width_v5);
    }

    public static final Parcelable.Creator<AppGiftStructItem> CREATOR = new Parcelable.Creator<AppGiftStructItem>() {
        @Override
        public AppGiftStructItem createFromParcel(Parcel in) {
            return new AppGiftStructItem(in);
        }

        @Override
        public AppGiftStructItem[] newArray(int size) {
            return new AppGiftStructItem[size];
        }
    };
}
