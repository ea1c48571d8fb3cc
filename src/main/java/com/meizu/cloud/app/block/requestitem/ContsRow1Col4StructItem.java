package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.PropertyTag;

import java.util.ArrayList;

public class ContsRow1Col4StructItem extends AbsCommonItem {
    public String icon;
    public int id;
    public ArrayList<PropertyTag> propertyTags;

    public ContsRow1Col4StructItem() {
    }

    protected ContsRow1Col4StructItem(Parcel in) {
        super(in);
        icon = in.readString();
        id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(icon);
        dest.writeInt(id);
    }

    public static final Parcelable.Creator<ContsRow1Col4StructItem> CREATOR = new Parcelable.Creator<ContsRow1Col4StructItem>() {
        @Override
        public ContsRow1Col4StructItem createFromParcel(Parcel in) {
            return new ContsRow1Col4StructItem(in);
        }

        @Override
        public ContsRow1Col4StructItem[] newArray(int size) {
            return new ContsRow1Col4StructItem[size];
        }
    };
}
