/*
 * Holds one item's data: id, image url, name, tag, type, package name and install status, plus
 * page, vertical and horizontal position, rank, block, column parity and two flags. It can travel
 * between Android components through a Parcel or through Java serialization. Only the Parcel
 * constructor and writeToParcel carry the Parcel form, and both handle the same seventeen fields
 * in the same order. A field added or moved in one must be mirrored in the other, or every later
 * field is read from the wrong slot.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GiftCollectionItem implements Parcelable, Serializable{
    private int id;
    private String img_url;
    private String name;
    private String tag;
    private String type;
    private String package_name;
    private int installStatus;

    private String cur_page;
    private int pos_ver;
    private int pos_hor;
    private int rank_pos;
    private int rank_id;
    private int block_id;
    private String block_name;

    // 是否是奇数列
    private int parity;

    private boolean is_uxip_exposured;
    private boolean needBottomMargin;
    /**
     * Leaves every int at 0, both flags false and every string null until the setters fill them.
     */
    public GiftCollectionItem() {
    }


    /**
     * Rebuilds an item by reading values in the exact order writeToParcel wrote them: id as an
     * int, then six more values through installStatus, and so on. One extra or missing read shifts
     * every later value, so strings and ints land in the wrong fields.
     */
    protected GiftCollectionItem(Parcel in) {
        id = in.readInt();
        img_url = in.readString();
        name = in.readString();
        tag = in.readString();
        type = in.readString();
        package_name = in.readString();
        installStatus = in.readInt();
        cur_page = in.readString();
        pos_ver = in.readInt();
        pos_hor = in.readInt();
        rank_pos = in.readInt();
        rank_id = in.readInt();
        block_id = in.readInt();
        block_name = in.readString();
        parity = in.readInt();
        // Any value other than 1 reads back as false. writeToParcel only writes 1 or 0, so a round
        // trip keeps both flags.
        is_uxip_exposured = in.readInt() == 1;
        needBottomMargin = in.readInt() == 1;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public String getCur_page() {
        return cur_page;
    }

    public void setCur_page(String cur_page) {
        this.cur_page = cur_page;
    }

    public int getPos_ver() {
        return pos_ver;
    }

    public void setPos_ver(int pos_ver) {
        this.pos_ver = pos_ver;
    }

    public int getPos_hor() {
        return pos_hor;
    }

    public void setPos_hor(int pos_hor) {
        this.pos_hor = pos_hor;
    }

    public int getRank_pos() {
        return rank_pos;
    }

    public void setRank_pos(int rank_pos) {
        this.rank_pos = rank_pos;
    }

    public int getRank_id() {
        return rank_id;
    }

    public void setRank_id(int rank_id) {
        this.rank_id = rank_id;
    }

    public int getBlock_id() {
        return block_id;
    }

    public void setBlock_id(int block_id) {
        this.block_id = block_id;
    }

    public String getBlock_name() {
        return block_name;
    }

    public void setBlock_name(String block_name) {
        this.block_name = block_name;
    }

    public boolean is_uxip_exposured() {
        return is_uxip_exposured;
    }

    public void setIs_uxip_exposured(boolean is_uxip_exposured) {
        this.is_uxip_exposured = is_uxip_exposured;
    }

    public int getParity() {
        return parity;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public boolean isNeedBottomMargin() {
        return needBottomMargin;
    }

    public void setNeedBottomMargin(boolean needBottomMargin) {
        this.needBottomMargin = needBottomMargin;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor or another special object that
        // would need flagging.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(img_url);
        dest.writeString(name);
        dest.writeString(tag);
        dest.writeString(type);
        dest.writeString(package_name);
        dest.writeInt(installStatus);
        dest.writeString(cur_page);
        dest.writeInt(pos_ver);
        dest.writeInt(pos_hor);
        dest.writeInt(rank_pos);
        dest.writeInt(rank_id);
        dest.writeInt(block_id);
        dest.writeString(block_name);
        dest.writeInt(parity);
        // Booleans are encoded as 1 for true and 0 for false to match the == 1 test on read.
        dest.writeInt(is_uxip_exposured ? 1 : 0);
        dest.writeInt(needBottomMargin ? 1 : 0);
    }

    /**
     * Android finds this static field to recreate items. createFromParcel hands the Parcel to the
     * protected constructor, and newArray returns an array of the requested size whose slots are
     * all null.
     */
    public static final Creator<GiftCollectionItem> CREATOR = new Creator<GiftCollectionItem>() {
        @Override
        public GiftCollectionItem createFromParcel(Parcel in) {
            return new GiftCollectionItem(in);
        }

        @Override
        public GiftCollectionItem[] newArray(int size) {
            return new GiftCollectionItem[size];
        }
    };
}
