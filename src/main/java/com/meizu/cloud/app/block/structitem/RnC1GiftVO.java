/*
 * Parcelable value object for one app's gift and activity data: package, icons and URLs, two gift
 * lists with their counts, activity rank items, install status and last open time. writeToParcel
 * and the protected Parcel constructor mirror each other field by field, and the static CREATOR
 * rebuilds instances through that constructor. Parcel reads are positional, so both methods must
 * keep exactly the same order and types; a new field has to be added at the same spot in both. The
 * count fields are written separately from the lists, so they are not derived from list sizes.
 */
package com.meizu.cloud.app.block.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.flyme.gamecenter.net.bean.Gift;

import java.util.List;

public class RnC1GiftVO extends AbstractStrcutItem{

    /**
     * Read and written through getInstallStatus and setInstallStatus below, and carried in the
     * parcel just before recentOpenTime.
     */
    public int installStatus;
    public int incr_activity_count;
    public List<Gift> incr_gifts;
    public int incr_gift_count;
    public List<Gift> mgc_gifts;
    public int mgc_gift_count;
    public String package_name;
    public String app_icon;
    public int gift_count;
    public int app_id;
    public int page_id;
    public String img_url;
    public String gift_url;
    public String back_image;
    public String activity_url;
    public WelfareActivityRankStructItem activityVo;
    public List<WelfareActivityRankStructItem> activityVos ;
    public long recentOpenTime;
    public int id;

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    /**
     * Leaves every field at its Java default, so lists are null and counts are zero until callers
     * fill them.
     */
    public RnC1GiftVO(){

    }
    /**
     * Writes the strings and ints first, then the typed lists around activityVo, then
     * installStatus and recentOpenTime; the Parcel constructor must read in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.package_name);
        dest.writeString(this.app_icon);
        dest.writeInt(this.app_id);
        dest.writeInt(this.page_id);
        dest.writeInt(this.id);
        dest.writeInt(this.mgc_gift_count);
        dest.writeInt(this.incr_gift_count);
        dest.writeInt(this.incr_activity_count);
        dest.writeString(this.img_url);
        dest.writeString(this.gift_url);
        dest.writeInt(this.gift_count);
        dest.writeString(this.back_image);
        dest.writeString(this.activity_url);
        // writeTypedList accepts a null list, and createTypedArrayList on the read side then gives
        // null back.
        dest.writeTypedList(this.incr_gifts);
        dest.writeTypedList(this.mgc_gifts);
        // writeParcelable also records the concrete class name, so the reading side needs a class
        // loader to resolve it.
        dest.writeParcelable(this.activityVo, flags);
        dest.writeTypedList(this.activityVos);
        dest.writeInt(this.installStatus);
        dest.writeLong(this.recentOpenTime);
    }

    /**
     * Reads in the order writeToParcel wrote; swapping app_id and page_id here would silently swap
     * their values, since both are ints.
     */
    protected RnC1GiftVO(Parcel in) {
        this.package_name = in.readString();
        this.app_icon = in.readString();
        this.app_id = in.readInt();
        this.page_id = in.readInt();
        this.id = in.readInt();
        this.mgc_gift_count = in.readInt();
        this.incr_gift_count = in.readInt();
        this.incr_activity_count = in.readInt();
        this.img_url = in.readString();
        this.gift_url = in.readString();
        this.gift_count = in.readInt();
        this.back_image = in.readString();
        this.activity_url = in.readString();
        this.incr_gifts = in.createTypedArrayList(Gift.CREATOR);
        this.mgc_gifts = in.createTypedArrayList(Gift.CREATOR);
        // The class loader of WelfareActivityRankStructItem is passed so the Parcel can
        // instantiate the class name it recorded.
        this.activityVo = in.readParcelable(WelfareActivityRankStructItem.class.getClassLoader());
        this.activityVos = in.createTypedArrayList(WelfareActivityRankStructItem.CREATOR);
        this.installStatus = in.readInt();
        this.recentOpenTime = in.readLong();
    }

    /**
     * Used by Android and by createTypedArrayList to rebuild instances from a Parcel through the
     * protected constructor.
     */
    public static final Parcelable.Creator<RnC1GiftVO> CREATOR = new Parcelable.Creator<RnC1GiftVO>() {
        @Override
        public RnC1GiftVO createFromParcel(Parcel source) {
            return new RnC1GiftVO(source);
        }

        @Override
        public RnC1GiftVO[] newArray(int size) {
            return new RnC1GiftVO[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are declared among the parceled contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
