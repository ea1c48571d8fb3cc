/*
 * Carries the navigation and tracking details for opening a page from a block, such as target
 * type, URLs, app and block identity, list positions and source pages. It can be passed between
 * components as a Parcelable or serialized as a Serializable. The parceling constructor must read
 * fields in exactly the order writeToParcel writes them, because a Parcel stores no field names,
 * and CREATOR ties the two together.
 */
package com.meizu.cloud.app.utils.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.block.requestitem.ForwardInfo;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.PropertyTag;

import java.io.Serializable;
import java.util.List;

public class BlockGotoPageInfo implements Parcelable, Serializable {
    public String type;
    public String special_type;
    public String url;
    public String ver_url;
    public String title;
    public String click_id;
    public AppStructItem appStructItem;
    public String jsonGiftParams;
    public int descovery_type;
    public int app_id;
    public int category_id;
    public List<PropertyTag> propertyTags;
    public int count;
    /**
     * This default applies only to the no-argument constructor; unparceling overwrites it with the
     * written value.
     */
    public int versionStatus = 50;
    public String source_page;
    public String cur_page;
    public int ver_position;
    public int hor_position;
    public int block_id;
    public String block_type;
    public String block_name;
    public int source_page_id;
    public long profile_id = 0;
    public long rank_id = 0;
    public String enter_type;
    public String algo_version;
    public String biz_id;
    public String scnr_type;
    public boolean individuation_game = false;
    public boolean showScore;
    public String fromApp;
    public boolean isFinishAffinity;
    public boolean isSubscribe;
    public String activityId;
    public ForwardInfo third_forward_info;

    public BlockGotoPageInfo() {
    }

    /**
     * The read order mirrors writeToParcel field for field; adding, removing or reordering a field
     * on one side alone shifts every later read and yields wrong values or a failure.
     */
    protected BlockGotoPageInfo(Parcel in) {
        type = in.readString();
        special_type = in.readString();
        url = in.readString();
        ver_url = in.readString();
        title = in.readString();
        click_id = in.readString();
        // Nested parcelables need a class loader to be found on read; a null that was written
        // reads back as null.
        appStructItem = in.readParcelable(AppStructItem.class.getClassLoader());
        jsonGiftParams = in.readString();
        descovery_type = in.readInt();
        app_id = in.readInt();
        category_id = in.readInt();
        // Paired with writeTypedList, so a null list that was written comes back as null.
        propertyTags = in.createTypedArrayList(PropertyTag.CREATOR);
        count = in.readInt();
        versionStatus = in.readInt();
        source_page = in.readString();
        cur_page = in.readString();
        ver_position = in.readInt();
        hor_position = in.readInt();
        block_id = in.readInt();
        block_type = in.readString();
        block_name = in.readString();
        source_page_id = in.readInt();
        profile_id = in.readLong();
        rank_id = in.readLong();
        enter_type = in.readString();
        algo_version = in.readString();
        biz_id = in.readString();
        scnr_type = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        individuation_game = in.readByte() != 0;
        showScore = in.readByte() != 0;
        fromApp = in.readString();
        isFinishAffinity = in.readByte() != 0;
        isSubscribe = in.readByte() != 0;
        activityId = in.readString();
        third_forward_info = in.readParcelable(ForwardInfo.class.getClassLoader());
    }

    public void readFromParcel(Parcel source) {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(special_type);
        dest.writeString(url);
        dest.writeString(ver_url);
        dest.writeString(title);
        dest.writeString(click_id);
        // flags are passed through so nested objects can honour them, for example
        // PARCELABLE_WRITE_RETURN_VALUE.
        dest.writeParcelable(appStructItem, flags);
        dest.writeString(jsonGiftParams);
        dest.writeInt(descovery_type);
        dest.writeInt(app_id);
        dest.writeInt(category_id);
        dest.writeTypedList(propertyTags);
        dest.writeInt(count);
        dest.writeInt(versionStatus);
        dest.writeString(source_page);
        dest.writeString(cur_page);
        dest.writeInt(ver_position);
        dest.writeInt(hor_position);
        dest.writeInt(block_id);
        dest.writeString(block_type);
        dest.writeString(block_name);
        dest.writeInt(source_page_id);
        dest.writeLong(profile_id);
        dest.writeLong(rank_id);
        dest.writeString(enter_type);
        dest.writeString(algo_version);
        dest.writeString(biz_id);
        dest.writeString(scnr_type);
        dest.writeByte(individuation_game ? (byte) 1 : (byte) 0);
        dest.writeByte(showScore ? (byte) 1 : (byte) 0);
        dest.writeString(fromApp);
        dest.writeByte(isFinishAffinity ? (byte) 1 : (byte) 0);
        dest.writeByte(isSubscribe ? (byte) 1 : (byte) 0);
        dest.writeString(activityId);
        dest.writeParcelable(third_forward_info, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * The platform uses this to rebuild instances and arrays from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<BlockGotoPageInfo> CREATOR = new Creator<BlockGotoPageInfo>() {
        @Override
        public BlockGotoPageInfo createFromParcel(Parcel in) {
            return new BlockGotoPageInfo(in);
        }

        @Override
        public BlockGotoPageInfo[] newArray(int size) {
            // Returns an array of nulls for the platform to fill.
            return new BlockGotoPageInfo[size];
        }
    };
}
