package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CategoryStructItem extends AbsCommonItem {
    public String title;
    public String bg;
    public String icon;
    public ArrayList<PropertyTag> property_tags;
    public int title_color;

    public CategoryStructItem() {
    }

    protected CategoryStructItem(Parcel in) {
        super(in);
        title = in.readString();
        bg = in.readString();
        icon = in.readString();
        title_color = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(title);
        dest.writeString(bg);
        dest.writeString(icon);
        dest.writeInt(title_color);
    }

    public static final Parcelable.Creator<CategoryStructItem> CREATOR = new Parcelable.Creator<CategoryStructItem>() {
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
