package com.meizu.cloud.app.request.structitem;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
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
    public String taskId;
    public int total_code;
    public long valid_second;
    public int version_code;
    public int wash;
    public int wash_switch;
    public int wash_time_limit;
    public int wash_times;
    public int width_v5;
    public String currentState;
    public boolean isReceive;
    public int state;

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
        taskId = in.readString();
        total_code = in.readInt();
        valid_second = in.readLong();
        version_code = in.readInt();
        wash = in.readInt();
        wash_switch = in.readInt();
        wash_time_limit = in.readInt();
        wash_times = in.readInt();
        width_v5 = in.readInt();
        currentState = in.readString();
        isReceive = in.readInt() == 1;
        state = in.readInt();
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
        dest.writeString(taskId);
        dest.writeInt(total_code);
        dest.writeLong(valid_second);
        dest.writeInt(version_code);
        dest.writeInt(wash);
        dest.writeInt(wash_switch);
        dest.writeInt(wash_time_limit);
        dest.writeInt(wash_times);
        dest.writeInt(width_v5);
        dest.writeString(currentState);
        dest.writeInt(isReceive ? 1 : 0);
        dest.writeInt(state);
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

    public String getCurrentState() {
        return currentState;
    }

    public boolean isReceive() {
        return isReceive;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * The time left to use a gift, given in seconds, as days, hours or minutes.
     */
    public static String giftRemainTimeFormat(Context context, long seconds) {
        if (seconds <= 0) {
            return "0";
        }
        long days = seconds / (24 * 3600);
        if (days > 0) {
            return days + "d";
        }
        long hours = seconds / 3600;
        if (hours > 0) {
            return hours + "h";
        }
        return Math.max(1, seconds / 60) + "min";
    }
}
