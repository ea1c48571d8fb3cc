/*
 * Carries a large ad-style app entry, extending AppStructItem with gift, comment, video, tag and
 * layout fields. Parceling first delegates to the superclass and then appends img_url and
 * needExtraMarginTop, so the Parcel constructor and writeToParcel must stay in step.
 */
package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.flyme.gamecenter.net.bean.Comment;

import java.util.List;

public class AppAdBigStructItem extends AppStructItem{
    public int data_size;
    public boolean evaluate_switch;
    public List<GiftItem> gift;
    public String more_url;
    public String recommend_source;
    public String video_clip;
    public String img_url;
    public List<Comment> evaluates;
    public String tag;
    public String tag_color;
    public boolean needExtraMarginTop;

    public AppAdBigStructItem() {

    }

    /**
     * Reads in the same order writeToParcel writes: inherited fields first through super(in), then
     * img_url, then the int flag.
     */
    public AppAdBigStructItem(Parcel in) {
        super(in);
        img_url = in.readString();
        needExtraMarginTop = (in.readInt() == 1)? true : false;
    }

    public static final Parcelable.Creator<AppAdBigStructItem> CREATOR = new Parcelable.Creator<AppAdBigStructItem>() {
        @Override
        public AppAdBigStructItem createFromParcel(Parcel in) {
            return new AppAdBigStructItem(in);
        }

        @Override
        public AppAdBigStructItem[] newArray(int size) {
            return new AppAdBigStructItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(img_url);
        // Stores the boolean as an int; on reading, 1 gives true and any other value gives false.
        dest.writeInt(needExtraMarginTop? 1 : 0);
    }

}
