package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.AppStructItem;

public class AppAdStructItem extends AppStructItem {
    public String ad_color;
    public int ad_wdm_pos;
    public int ad_wdm_type;
    public String animation;
    public String img_url;
    public int screen_ad_display_num;
    public int screen_ad_display_type;
    public String tag;
    public String tag_color;
    public ForwardInfo forwardInfo;
    public boolean isHalfWindowAd;
    public boolean halfWindowAd;

    public AppAdStructItem() {
    }

    protected AppAdStructItem(Parcel in) {
        super(in);
        ad_color = in.readString();
        ad_wdm_pos = in.readInt();
        ad_wdm_type = in.readInt();
        animation = in.readString();
        img_url = in.readString();
        screen_ad_display_num = in.readInt();
        screen_ad_display_type = in.readInt();
        tag = in.readString();
        tag_color = in.readString();
        isHalfWindowAd = in.readInt() == 1;
        halfWindowAd = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ad_color);
        dest.writeInt(ad_wdm_pos);
        dest.writeInt(ad_wdm_type);
        dest.writeString(animation);
        dest.writeString(img_url);
        dest.writeInt(screen_ad_display_num);
        dest.writeInt(screen_ad_display_type);
        dest.writeString(tag);
        dest.writeString(tag_color);
        dest.writeInt(isHalfWindowAd ? 1 : 0);
        dest.writeInt(halfWindowAd ? 1 : 0);
    }

    public static final Parcelable.Creator<AppAdStructItem> CREATOR = new Parcelable.Creator<AppAdStructItem>() {
        @Override
        public AppAdStructItem createFromParcel(Parcel in) {
            return new AppAdStructItem(in);
        }

        @Override
        public AppAdStructItem[] newArray(int size) {
            return new AppAdStructItem[size];
        }
    };

    public ForwardInfo getForwardInfo() {
        return forwardInfo;
    }

    public boolean isHalfWindowAd() {
        return isHalfWindowAd;
    }

    public void setHalfWindowAd(boolean halfWindowAd) {
        this.halfWindowAd = this.isHalfWindowAd = halfWindowAd;
    }
}
