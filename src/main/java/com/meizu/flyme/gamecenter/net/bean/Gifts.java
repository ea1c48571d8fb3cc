/*
 * Holds one game entry together with its list of Gift offers and display fields such as icon,
 * images, size and version, and moves the whole group through Parcel. writeToParcel and the
 * Gifts(Parcel) constructor use the same field order. That order differs from declaration order
 * because gift_list is written third, and CREATOR calls the constructor. Each Gift in the list is
 * parcelled by Gift's own writeToParcel and rebuilt through Gift.CREATOR, so any field Gift leaves
 * out of its parcel is also lost here.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Gifts implements Parcelable {

    private int app_status;
    /**
     * Stored as given and never compared with the size of gift_list; setting one does not update
     * the other.
     */
    private int gift_count;
    /**
     * Stored as an int here, while Gift keeps its height_v5 and width_v5 as strings.
     */
    private int height_v5;
    private String icon;
    private long id;
    private String image;
    private String image_v5;
    private String name;
    private int order_num;
    private String package_name;
    private String recommend_desc;
    private long size;
    private String url;
    private int version_code;
    private String version_name;
    private int width_v5;
    /**
     * May be null: writeTypedList writes a length of -1 for null and createTypedArrayList turns
     * that back into null, while an empty list comes back empty.
     */
    private List<Gift> gift_list;

    public int getApp_status() {
        return app_status;
    }

    public void setApp_status(int app_status) {
        this.app_status = app_status;
    }

    /**
     * Android looks up this public static field by name to rebuild Gifts from a parcel; it
     * delegates to the protected constructor.
     */
    public static final Creator<Gifts> CREATOR = new Creator<Gifts>() {
        @Override
        public Gifts createFromParcel(Parcel source) {
            return new Gifts(source);
        }

        @Override
        public Gifts[] newArray(int size) {
            return new Gifts[size];
        }
    };

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public List<Gift> getGift_list() {
        return gift_list;
    }

    public void setGift_list(List<Gift> gift_list) {
        this.gift_list = gift_list;
    }

    public int getHeight_v5() {
        return height_v5;
    }

    public void setHeight_v5(int height_v5) {
        this.height_v5 = height_v5;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage_v5() {
        return image_v5;
    }

    public void setImage_v5(String image_v5) {
        this.image_v5 = image_v5;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getRecommend_desc() {
        return recommend_desc;
    }

    public void setRecommend_desc(String recommend_desc) {
        this.recommend_desc = recommend_desc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getWidth_v5() {
        return width_v5;
    }

    public void setWidth_v5(int width_v5) {
        this.width_v5 = width_v5;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.app_status);
        dest.writeInt(this.gift_count);
        // Written third, so the constructor must read it third, right after gift_count.
        dest.writeTypedList(this.gift_list);
        dest.writeInt(this.height_v5);
        dest.writeString(this.icon);
        dest.writeLong(this.id);
        dest.writeString(this.image);
        dest.writeString(this.image_v5);
        dest.writeString(this.name);
        dest.writeInt(this.order_num);
        dest.writeString(this.package_name);
        dest.writeString(this.recommend_desc);
        dest.writeLong(this.size);
        dest.writeString(this.url);
        dest.writeInt(this.version_code);
        dest.writeString(this.version_name);
        dest.writeInt(this.width_v5);
    }

    public Gifts() {
    }

    /**
     * Mirrors writeToParcel line for line; reading the list with Gift.CREATOR rebuilds each
     * element through Gift(Parcel).
     */
    protected Gifts(Parcel in) {
        this.app_status = in.readInt();
        this.gift_count = in.readInt();
        this.gift_list = in.createTypedArrayList(Gift.CREATOR);
        this.height_v5 = in.readInt();
        this.icon = in.readString();
        this.id = in.readLong();
        this.image = in.readString();
        this.image_v5 = in.readString();
        this.name = in.readString();
        this.order_num = in.readInt();
        this.package_name = in.readString();
        this.recommend_desc = in.readString();
        this.size = in.readLong();
        this.url = in.readString();
        this.version_code = in.readInt();
        this.version_name = in.readString();
        this.width_v5 = in.readInt();
    }


}
