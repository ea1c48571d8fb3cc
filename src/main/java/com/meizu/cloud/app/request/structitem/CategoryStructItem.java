package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import java.util.ArrayList;

public class CategoryStructItem extends AbsCommonItem {
    public long aid;
    public String bg;
    public String icon;
    public ArrayList<PropertyTag> property_tags;
    public String title;
    public String title_color;

    public CategoryStructItem() {
    }

    protected CategoryStructItem(Parcel in) {
        super(in);
        aid = in.readLong();
        bg = in.readString();
        icon = in.readString();
        title = in.readString();
        title_color = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(aid);
        dest.writeString(bg);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeString(title_color);
    }

    public static final Creator<CategoryStructItem> CREATOR = new Creator<CategoryStructItem>() {
        @Override
        public CategoryStructItem createFromParcel(Parcel in) {
            return new CategoryStructItem(in);
        }

        @Override
        public CategoryStructItem[] newArray(int size) {
            return new CategoryStructItem[size];
        }
    };
}
