/*
 * Parcelable set of tags for an item: a gift flag, an icon string, a list of Name objects and a
 * list of custom strings. writeToParcel and the protected constructor mirror each other field by
 * field.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Tags implements Parcelable {
    private boolean hasGift;
    private List<Name> names;
    private String icon;
    private List<String> custom;

    public List<String> getCustom() {
        return custom;
    }

    public void setCustom(List<String> custom) {
        this.custom = custom;
    }

    public boolean isHasGift() {
        return hasGift;
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<Name> getNames() {
        return names;
    }

    public void setNames(List<Name> names) {
        this.names = names;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.hasGift ? (byte) 1 : (byte) 0);
        dest.writeString(this.icon);
        // writeList writes each Name together with its type, so Name must be a type that Parcel
        // can write, such as a Parcelable.
        dest.writeList(this.names);
        dest.writeStringList(this.custom);
    }

    public Tags() {
    }

    protected Tags(Parcel in) {
        this.hasGift = in.readByte() != 0;
        this.icon = in.readString();
        // A fresh list is filled by readList using Name's class loader. A names list written as
        // null comes back empty. custom uses createStringArrayList, which returns null for a list
        // written as null.
        this.names = new ArrayList<Name>();
        in.readList(this.names, Name.class.getClassLoader());
        this.custom = in.createStringArrayList();
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel source) {
            return new Tags(source);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };
}
