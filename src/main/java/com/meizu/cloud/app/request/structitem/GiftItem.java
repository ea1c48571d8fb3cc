package com.meizu.cloud.app.request.structitem;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ruiwei.rv.gamecenter.R;

import java.util.List;

public class GiftItem extends AbstractStrcutItem {
    public long app_id;
    public String code;
    public int complete_status;
    public String content;
    public String direction;
    public List<CouponEventsInfo> events;
    public String gift_activity_tag;
    public int grant_type;
    public int height_v5;
    public String icon;
    public int id;
    public String image_v5;
    public String logo;
    public int mState;
    public boolean needExtraMargintBottom;
    public String package_name;
    public int pos;
    public double price;
    public long receive_time;
    public int remnant_code;
    public Tags tags;
    public int take_satus;
    public long taskId;
    public int total_code;
    public long valid_second;
    public int version_code;
    public boolean wash;
    public boolean wash_switch;
    public int wash_time_limit;
    public long wash_times;
    public int width_v5;

    public GiftItem() {
    }

    protected GiftItem(Parcel in) {
        super(in);
        app_id = in.readLong();
        code = in.readString();
        complete_status = in.readInt();
        content = in.readString();
        direction = in.readString();
        gift_activity_tag = in.readString();
        grant_type = in.readInt();
        height_v5 = in.readInt();
        icon = in.readString();
        id = in.readInt();
        image_v5 = in.readString();
        logo = in.readString();
        mState = in.readInt();
        needExtraMargintBottom = in.readInt() == 1;
        package_name = in.readString();
        pos = in.readInt();
        price = in.readDouble();
        receive_time = in.readLong();
        remnant_code = in.readInt();
        tags = in.readParcelable(Tags.class.getClassLoader());
        take_satus = in.readInt();
        taskId = in.readLong();
        total_code = in.readInt();
        valid_second = in.readLong();
        version_code = in.readInt();
        wash = in.readInt() == 1;
        wash_switch = in.readInt() == 1;
        wash_time_limit = in.readInt();
        wash_times = in.readLong();
        width_v5 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(app_id);
        dest.writeString(code);
        dest.writeInt(complete_status);
        dest.writeString(content);
        dest.writeString(direction);
        dest.writeString(gift_activity_tag);
        dest.writeInt(grant_type);
        dest.writeInt(height_v5);
        dest.writeString(icon);
        dest.writeInt(id);
        dest.writeString(image_v5);
        dest.writeString(logo);
        dest.writeInt(mState);
        dest.writeInt(needExtraMargintBottom ? 1 : 0);
        dest.writeString(package_name);
        dest.writeInt(pos);
        dest.writeDouble(price);
        dest.writeLong(receive_time);
        dest.writeInt(remnant_code);
        dest.writeParcelable(tags, flags);
        dest.writeInt(take_satus);
        dest.writeLong(taskId);
        dest.writeInt(total_code);
        dest.writeLong(valid_second);
        dest.writeInt(version_code);
        dest.writeInt(wash ? 1 : 0);
        dest.writeInt(wash_switch ? 1 : 0);
        dest.writeInt(wash_time_limit);
        dest.writeLong(wash_times);
        dest.writeInt(width_v5);
    }

    public static final Parcelable.Creator<GiftItem> CREATOR = new Parcelable.Creator<GiftItem>() {
        @Override
        public GiftItem createFromParcel(Parcel in) {
            return new GiftItem(in);
        }

        @Override
        public GiftItem[] newArray(int size) {
            return new GiftItem[size];
        }
    };

    /**
     * The time left to use a gift: days, hours and minutes when not zero, then the seconds. A
     * negative time reads as overdue.
     */
    public static String giftRemainTimeFormat(Context context, long time) {
        if (time < 0) {
            return context.getString(R.string.gift_overdue);
        }
        String result = context.getString(R.string.gift_remain_time);
        long day = time / (3600 * 24);
        if (day > 0) {
            result += day + context.getString(R.string.simplified_day);
        }
        long left = time - day * 3600 * 24;
        long hour = left / 3600;
        if (hour > 0) {
            result += hour + context.getString(R.string.simplified_hour);
        }
        left = left - hour * 3600;
        long minute = left / 60;
        if (minute > 0) {
            result += minute + context.getString(R.string.simplified_min);
        }
        left = left - minute * 60;
        result += left + context.getString(R.string.simplified_second);
        return result;
    }

    /**
     * prefix followed by the time left in its largest whole unit, e.g. "2 days".
     */
    public static String giftRemainUinitFormat(Context context, String prefix, long time) {
        if (time < 0) {
            return context.getString(R.string.gift_overdue);
        }
        long day = time / (3600 * 24);
        if (day > 0) {
            return prefix + day + context.getString(R.string.simplified_day);
        }
        long hour = time / 3600;
        if (hour > 0) {
            return prefix + hour + context.getString(R.string.simplified_hour);
        }
        long minute = time / 60;
        if (minute > 0) {
            return prefix + minute + context.getString(R.string.simplified_min);
        }
        return prefix + time + context.getString(R.string.simplified_second);
    }

    /**
     * The claim state the lists last set (mState).
     */
    public int getCurrentState() {
        return mState;
    }

    public void setState(int state) {
        this.mState = state;
    }

    /**
     * True once the user holds the gift: taken, or with a code.
     */
    public boolean isReceive() {
        return take_satus == 1 || !TextUtils.isEmpty(code);
    }
}
