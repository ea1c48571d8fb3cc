package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class GameArticleStructItem extends AbsCommonItem {
    public String title;
    public String keywords;
    public String preview;
    public String[] thumb_image;
    public String thumb_image_list;

    public GameArticleStructItem() {
    }

    protected GameArticleStructItem(Parcel in) {
        super(in);
        title = in.readString();
        keywords = in.readString();
        preview = in.readString();
        thumb_image_list = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(keywords);
        dest.writeString(preview);
        dest.writeString(thumb_image_list);
    }

    public static final Parcelable.Creator<GameArticleStructItem> CREATOR = new Parcelable.Creator<GameArticleStructItem>() {
        @Override
        public GameArticleStructItem createFromParcel(Parcel in) {
            return new GameArticleStructItem(in);
        }

        @Override
        public GameArticleStructItem[] newArray(int size) {
            return new GameArticleStructItem[size];
        }
    };
}
