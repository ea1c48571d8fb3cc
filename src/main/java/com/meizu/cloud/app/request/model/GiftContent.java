/*
 * Gift record with a description, a count, ids, an image url, a name, a page id and a package
 * name, exposed through getters and setters. For Parcel transfer, the protected constructor reads
 * seven values in the same order writeToParcel writes them, and CREATOR calls that constructor.
 * The class is also Serializable.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GiftContent implements Parcelable, Serializable {
    private String giftDescription;
    private int gift_count;
    private int id;
    private String img_url;
    private String name;
    private int page_id;
    private String package_name;

    /**
     * The no-arg constructor leaves strings null and ints 0, to be filled through setters.
     */
    public GiftContent() {
    }

    /**
     * Reads a string, int, int, string, string, int and string; a read type out of step with the
     * write shifts every later value.
     */
    protected GiftContent(Parcel in) {
        giftDescription = in.readString();
        gift_count = in.readInt();
        id = in.readInt();
        img_url = in.readString();
        name = in.readString();
        page_id = in.readInt();
        package_name = in.readString();
    }

    public String getGiftDescription() {
        return giftDescription;
    }

    public void setGiftDescription(String giftDescription) {
        this.giftDescription = giftDescription;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPage_id() {
        return page_id;
    }

    public void setPage_id(int page_id) {
        this.page_id = page_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(giftDescription);
        dest.writeInt(gift_count);
        dest.writeInt(id);
        dest.writeString(img_url);
        dest.writeString(name);
        dest.writeInt(page_id);
        dest.writeString(package_name);
    }

    /**
     * createFromParcel rebuilds one object through the Parcel constructor; newArray returns an
     * array of nulls for the caller to fill.
     */
    public static final Creator<GiftContent> CREATOR = new Creator<GiftContent>() {
        @Override
        public GiftContent createFromParcel(Parcel in) {
            return new GiftContent(in);
        }

        @Override
        public GiftContent[] newArray(int size) {
            return new GiftContent[size];
        }
    };
}
