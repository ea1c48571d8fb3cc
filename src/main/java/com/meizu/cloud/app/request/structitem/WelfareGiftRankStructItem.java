package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;

public class WelfareGiftRankStructItem extends AbsCommonItem {
    public long aid;
    public String content;
    public int gift_count;
    public int id;
    public String img_url;
    public String package_name;

    public WelfareGiftRankStructItem() {
    }

    protected WelfareGiftRankStructItem(Parcel in) {
        super(in);
        aid = in.readLong();
        content = in.readString();
        gift_count = in.readInt();
        id = in.readInt();
        img_url = in.readString();
        package_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(aid);
        dest.writeString(content);
        dest.writeInt(gift_count);
        dest.writeInt(id);
        dest.writeString(img_url);
        dest.writeString(package_name);
    }

    public static final Creator<WelfareGiftRankStructItem> CREATOR = new Creator<WelfareGiftRankStructItem>() {
        @Override
        public WelfareGiftRankStructItem createFromParcel(Parcel in) {
            return new WelfareGiftRankStructItem(in);
        }

        @Override
        public WelfareGiftRankStructItem[] newArray(int size) {
            return new WelfareGiftRankStructItem[size];
        }
    };
}
