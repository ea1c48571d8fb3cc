/*
 * Carries one recommended game's welfare entry (id, icon, name, welfare text, and its gift and
 * coupon lists) so it can be moved between components through a Parcel. writeToParcel and the
 * Parcel constructor must keep the same field order, because a Parcel is read back sequentially
 * with no field names.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.flyme.gamecenter.net.bean.Gift;

import java.util.List;

public class WelfareRecommendedItem extends AbstractStrcutItem {

    public int appId;
    public String appIcon;
    public String appName;
    public String welfare;
    public List<Gift> gifts;
    public List<CouponStructItem> coupons;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.appId);
        dest.writeString(this.appIcon);
        dest.writeString(this.appName);
        dest.writeString(this.welfare);
        // writeTypedList records a -1 length for a null list, and createTypedArrayList turns that
        // back into null, so a null gifts or coupons list comes back as null rather than empty.
        dest.writeTypedList(this.gifts);
        dest.writeTypedList(this.coupons);
    }

    public WelfareRecommendedItem() {
    }

    protected WelfareRecommendedItem(Parcel in) {
        this.appId = in.readInt();
        this.appIcon = in.readString();
        this.appName = in.readString();
        this.welfare = in.readString();
        this.gifts = in.createTypedArrayList(Gift.CREATOR);
        this.coupons = in.createTypedArrayList(CouponStructItem.CREATOR);
    }

    /**
     * Used by the platform and by list readers such as createTypedArrayList to rebuild instances
     * through the protected constructor.
     */
    public static final Parcelable.Creator<WelfareRecommendedItem> CREATOR = new Parcelable.Creator<WelfareRecommendedItem>() {
        @Override
        public WelfareRecommendedItem createFromParcel(Parcel source) {return new WelfareRecommendedItem(source);}
        @Override
        public WelfareRecommendedItem[] newArray(int size) {
            return new WelfareRecommendedItem[size];
        }
    };


}
