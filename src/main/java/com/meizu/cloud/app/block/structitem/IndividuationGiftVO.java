/*
 * Per-app gift summary holding app identity, gift and activity counts, gift and activity lists,
 * install status and last open time, passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, because
 * a Parcel is read back by position, and CREATOR is the entry point Android uses to rebuild an
 * instance.
 */
package com.meizu.cloud.app.block.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.block.requestitem.WelfareActivityRankStructItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.flyme.gamecenter.net.bean.Gift;

import java.util.List;

public class IndividuationGiftVO extends AbstractStrcutItem {
    public String app_icon;
    public int app_id;
    public String app_name;
    public String package_name;
    //礼包数
    public int gift_count;
    //新增活动数
    public int incr_activity_count;
    //新增礼包数
    public int incr_gift_count;
    //新增VIP数
    public int incr_mgcGift_count;
    //新增礼包口令队列
    public List<Gift> incr_gifts;
    //vip尊享包
    public List<Gift> mgc_gifts;
    //最新活动队列
    public List<WelfareActivityRankStructItem> activityVos;
    //最新一个活动
    public WelfareActivityRankStructItem activityVo;

    /**
     * Reachable both as a public field and through the getter and setter, which all work on the
     * same value.
     */
    public int installStatus;

    public int getInstallStatus() {
        return installStatus;
    }

    public void setInstallStatus(int installStatus) {
        this.installStatus = installStatus;
    }

    public long recentOpenTime;

    public IndividuationGiftVO() {
        super();
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.app_icon);
        dest.writeInt(this.app_id);
        dest.writeString(this.app_name);
        dest.writeString(this.package_name);
        dest.writeInt(this.gift_count);
        dest.writeInt(this.incr_activity_count);
        dest.writeInt(this.incr_gift_count);
        dest.writeInt(this.incr_mgcGift_count);
        // writeTypedList writes a -1 marker for a null list, so createTypedArrayList gives null
        // back rather than an empty list.
        dest.writeTypedList(this.incr_gifts);
        dest.writeTypedList(this.mgc_gifts);
        // The single activity is written before the activity list; the constructor reads them in
        // that same order, and swapping only one side would misread every later field.
        dest.writeParcelable(this.activityVo,flags);
        dest.writeTypedList(activityVos);
        dest.writeInt(installStatus);
        dest.writeLong(recentOpenTime);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them, so any new field must be
     * added at the same position in both.
     */
    protected IndividuationGiftVO(Parcel in) {
        this.app_icon = in.readString();
        this.app_id = in.readInt();
        this.app_name = in.readString();
        this.package_name = in.readString();
        this.gift_count = in.readInt();
        this.incr_activity_count = in.readInt();
        this.incr_gift_count = in.readInt();
        this.incr_mgcGift_count = in.readInt();
        this.incr_gifts = in.createTypedArrayList(Gift.CREATOR);
        this.mgc_gifts = in.createTypedArrayList(Gift.CREATOR);
        this.activityVo = in.readParcelable(WelfareActivityRankStructItem.class.getClassLoader());
        this.activityVos = in.createTypedArrayList(WelfareActivityRankStructItem.CREATOR);
        this.installStatus= in.readInt();
        this.recentOpenTime = in.readLong();
    }

    public static final Parcelable.Creator<IndividuationGiftVO> CREATOR = new Parcelable.Creator<IndividuationGiftVO>() {
        @Override
        public IndividuationGiftVO createFromParcel(Parcel source) {
            return new IndividuationGiftVO(source);
        }

        @Override
        public IndividuationGiftVO[] newArray(int size) {
            return new IndividuationGiftVO[size];
        }
    };
}
