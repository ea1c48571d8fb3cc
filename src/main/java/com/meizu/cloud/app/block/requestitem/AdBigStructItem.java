package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;

public class AdBigStructItem extends AbsCommonItem {
    public String img_url;
    public String tag;
    public String tag_color;

    public AdBigStructItem() {
    }

    protected AdBigStructItem(Parcel in) {
        super(in);
        img_url = in.readString();
        tag = in.readString();
        tag_color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(img_url);
        dest.writeString(tag);
        dest.writeString(tag_color);
    }

    public static final Creator<AdBigStructItem> CREATOR = new Creator<AdBigStructItem>() {
        @Override
        public AdBigStructItem createFromParcel(Parcel in) {
            return new AdBigStructItem(in);
        }

        @Override
        public AdBigStructItem[] newArray(int size) {
            return new AdBigStructItem[size];
        }
    };
}
