/*
 * A coupon entry for a welfare list that implements WelfareMultiItem. It wraps a CouponAwardInfo
 * and its grant conditions as CouponEventsInfo entries. A collect state is moved between 0, 2 and
 * 1 by the setGrep methods and read back by canGrepCoupon and isGreped. The Parcel constructor
 * reads values in exactly the order writeToParcel writes them.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CouponStructItem extends AbstractStrcutItem implements WelfareMultiItem {
    public CouponAwardInfo award;
    public int collect;  // 0:默认  1：领取完成  2：领取中
    public String desc;
    public long endTime;
    public int goodsType;
    public int grantType; // 1:自动发放 2：手动发放
    public int id;
    public long startTime;
    public int status;
    public long updateTime;
    public List<CouponEventsInfo> events;
    public boolean showAllCoupons;
    public int total;  // 优惠券总量
    public long gameId; // 优惠券的gameID,
    public String appName; // 游戏名称,
    public boolean isFromWelfare;
    public boolean bottomMargin;

    public String userId;

    /**
     * Every instance starts with this value, including ones rebuilt from a parcel, because neither
     * constructor assigns it.
     */
    public long section = 12345L;

    public CouponStructItem() {
    }

    public CouponStructItem(Parcel in) {
        award = in.readParcelable(CouponAwardInfo.class.getClassLoader());
        collect = in.readInt();
        desc = in.readString();
        endTime = in.readLong();
        goodsType = in.readInt();
        grantType = in.readInt();
        id = in.readInt();
        startTime = in.readLong();
        status = in.readInt();
        updateTime = in.readLong();
        // createTypedArrayList rebuilds each event with CouponEventsInfo.CREATOR; a list that was
        // null when written by writeTypedList comes back as null, not empty.
        events = in.createTypedArrayList(CouponEventsInfo.CREATOR);
        showAllCoupons = in.readInt() == 1;
        total = in.readInt();
        userId = in.readString();
    }

    public CouponStructItem showAllCoupons() {
        // Sets the flag and returns this, so it can be chained right after construction.
        showAllCoupons = Boolean.TRUE;
        return this;
    }

    //是否可以领取优惠券
    public boolean canGrepCoupon() {
        // True only for manually granted coupons in the idle state. With grantType 2, a collect of
        // 2 or 1 gives false, and a coupon with grantType 1 never qualifies.
        return grantType == 2 && collect == 0;
    }

    //检测是否可以自动发放
    public boolean isAutoGrant() {
        return grantType == 1;
    }

    public boolean isGreped() {
        return collect == 1;
    }

    public void setGrepping() {
        // While collect is 2, canGrepCoupon stays false until setGrepSuccess or setGrepFail
        // changes the state.
        collect = 2;
    }

    public void setGrepSuccess() {
        collect = 1;
    }

    public void setGrepFail() {
        // Puts collect back to 0, so a manual coupon passes canGrepCoupon again.
        collect = 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(award, flags);
        dest.writeInt(collect);
        dest.writeString(desc);
        dest.writeLong(endTime);
        dest.writeInt(goodsType);
        dest.writeInt(grantType);
        dest.writeInt(id);
        dest.writeLong(startTime);
        dest.writeInt(status);
        dest.writeLong(updateTime);
        dest.writeTypedList(events);
        dest.writeInt(showAllCoupons ? 1 : 0);
        dest.writeInt(total);
        dest.writeString(userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 3;
    }

    public static final Parcelable.Creator<CouponStructItem> CREATOR = new Parcelable.Creator<CouponStructItem>() {
        @Override
        public CouponStructItem createFromParcel(Parcel in) {
            return new CouponStructItem(in);
        }

        @Override
        public CouponStructItem[] newArray(int size) {
            return new CouponStructItem[size];
        }
    };
}
