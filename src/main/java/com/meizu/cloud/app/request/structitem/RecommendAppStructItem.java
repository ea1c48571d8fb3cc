package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendAppStructItem extends AppStructItem {
    public String img_url;
    public boolean isSelect;
    public boolean needExtraMarginTop;
    public String video_clip;

    public RecommendAppStructItem() {
    }

    protected RecommendAppStructItem(Parcel in) {
        super(in);
        img_url = in.readString();
        isSelect = in.readInt() == 1;
        needExtraMarginTop = in.readInt() == 1;
        video_clip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(img_url);
        dest.writeInt(isSelect ? 1 : 0);
        dest.writeInt(needExtraMarginTop ? 1 : 0);
        dest.writeString(video_clip);
    }

    public static final Parcelable.Creator<RecommendAppStructItem> CREATOR = new Parcelable.Creator<RecommendAppStructItem>() {
        @Override
        public RecommendAppStructItem createFromParcel(Parcel in) {
            return new RecommendAppStructItem(in);
        }

        @Override
        public RecommendAppStructItem[] newArray(int size) {
            return new RecommendAppStructItem[size];
        }
    };
}
