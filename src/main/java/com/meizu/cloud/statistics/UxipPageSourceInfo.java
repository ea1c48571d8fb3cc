/*
 * Holds seventeen public fields that can be passed between Android components as a Parcelable and
 * can also be Java-serialized. A Parcel is read back by position, so the reading constructor,
 * readFromParcel and writeToParcel must all handle the fields in one order with matching types.
 */
package com.meizu.cloud.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.statistics.pojo.AdPlatformReportParam;

import java.io.Serializable;

public class UxipPageSourceInfo implements Parcelable, Serializable {
    //分发埋点字段
    public String block_type;
    public int block_id;
    public String block_name;
    public int pos_ver;
    public int pos_hor;
    public String cur_page;
    public String source_page;
    public long profile_id;
    public long rank_id;
    //business
    public long pushMessageId;
    public String algo_version;
    public String biz_id;
    public String scnr_type;
    public boolean individuation_game = false; //个性化分发是否分发了相应游戏；
    public String position_type; //应用的分发type
    public String ad_platform_track_url; //广告第三方追踪上报URL
    public AdPlatformReportParam adPlatformReportParam; //新广告上报数据

    public UxipPageSourceInfo() {

    }

    /**
     * Used by CREATOR; adding, removing or moving a field here without the same change in
     * writeToParcel shifts every later read onto the wrong data.
     */
    protected UxipPageSourceInfo(Parcel parcel) {
        block_type = parcel.readString();
        block_id = parcel.readInt();
        block_name = parcel.readString();
        pos_ver = parcel.readInt();
        pos_hor = parcel.readInt();
        cur_page = parcel.readString();
        source_page = parcel.readString();
        profile_id = parcel.readLong();
        rank_id = parcel.readLong();
        pushMessageId = parcel.readLong();
        algo_version = parcel.readString();
        biz_id = parcel.readString();
        scnr_type = parcel.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        individuation_game = parcel.readByte() != 0;
        position_type = parcel.readString();
        ad_platform_track_url = parcel.readString();
        // The class loader of AdPlatformReportParam lets the nested Parcelable be rebuilt even
        // where the default loader does not know that class.
        adPlatformReportParam = parcel.readParcelable(AdPlatformReportParam.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(block_type);
        parcel.writeInt(block_id);
        parcel.writeString(block_name);
        parcel.writeInt(pos_ver);
        parcel.writeInt(pos_hor);
        parcel.writeString(cur_page);
        parcel.writeString(source_page);
        parcel.writeLong(profile_id);
        parcel.writeLong(rank_id);
        parcel.writeLong(pushMessageId);
        parcel.writeString(algo_version);
        parcel.writeString(biz_id);
        parcel.writeString(scnr_type);
        parcel.writeByte((byte) (individuation_game ? 1:0));
        parcel.writeString(position_type);
        parcel.writeString(ad_platform_track_url);
        // The flags argument is passed on to the nested Parcelable.
        parcel.writeParcelable(adPlatformReportParam,i);
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to allocate a typed array
     * of empty slots.
     */
    public static final Parcelable.Creator<UxipPageSourceInfo> CREATOR = new Parcelable.Creator<UxipPageSourceInfo>() {
        @Override
        public UxipPageSourceInfo createFromParcel(Parcel source) {
            return new UxipPageSourceInfo(source);
        }

        @Override
        public UxipPageSourceInfo[] newArray(int size) {
            return new UxipPageSourceInfo[size];
        }
    };

    /**
     * Reads every field, in the same order and with the same types as writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        block_type = source.readString();
        block_id = source.readInt();
        block_name = source.readString();
        pos_ver = source.readInt();
        pos_hor = source.readInt();
        cur_page = source.readString();
        source_page = source.readString();
        profile_id = source.readLong();
        rank_id = source.readLong();
        pushMessageId = source.readLong();
        algo_version = source.readString();
        biz_id = source.readString();
        scnr_type = source.readString();
        individuation_game = source.readByte() != 0;
        position_type = source.readString();
        ad_platform_track_url = source.readString();
        adPlatformReportParam = source.readParcelable(AdPlatformReportParam.class.getClassLoader());
    }

}
