package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialR1CnItem extends AbsCommonItem {
    public String img_url;
    public String tag;
    public String tag_color;

    public SpecialR1CnItem() {
    }

    protected SpecialR1CnItem(Parcel in) {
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

    public static final Parcelable.Creator<SpecialR1CnItem> CREATOR = new Parcelable.Creator<SpecialR1CnItem>() {
        @Override
        public SpecialR1CnItem createFromParcel(Parcel in) {
            return new SpecialR1CnItem(in);
        }

        @Override
        public SpecialR1CnItem[] newArray(int size) {
            return new SpecialR1CnItem[size];
        }
    };

    /**
     * The ad content id as the statistics send it, as text.
     */
    public String content_id;
}
