package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.model.GiftContent;

public class WelfareGiftRankStructItem extends AbsCommonItem {
    public GiftContent content;
    public int gift_count;
    public int id;
    public String img_url;
    public String package_name;

    public WelfareGiftRankStructItem() {
    }

    protected WelfareGiftRankStructItem(Parcel in) {
        super(in);
        gift_count = in.readInt();
        id = in.readInt();
        img_url = in.readString();
        package_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(gift_count);
        dest.writeInt(id);
        dest.writeString(img_url);
        dest.writeString(package_name);
    }

    public static final Parcelable.Creator<WelfareGiftRankStructItem> CREATOR = new Parcelable.Creator<WelfareGiftRankStructItem>() {
        @Override
        public WelfareGiftRankStructItem createFromParcel(Parcel in) {
            return new WelfareGiftRankStructItem(in);
        }

        @Override
        public WelfareGiftRankStructItem[] newArray(int size) {
            return new WelfareGiftRankStructItem[size];
        }
    };

    /**
     * The rank as the welfare rank list sends it, as text.
     */
    public String rank_id;
}
