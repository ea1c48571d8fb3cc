/*
 * Models one gift offer for a game, carrying its display, stock, wash-code and grant fields, and
 * moves it between Android components through Parcel. writeToParcel and the Gift(Parcel)
 * constructor must keep the same field order, and CREATOR calls that constructor to rebuild a
 * gift. compareTo sorts gifts by a rank that getGiftState derives from remaining stock, grant
 * type, activity tag, the wash switch and whether MyGiftManager reports the gift as already
 * claimed. Ties are broken by receive time or by the numeric type string. The name, url,
 * source_page and type fields are not declared here; they are inherited from AbstractStrcutItem.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.CouponEventsInfo;
import com.meizu.cloud.app.request.structitem.WelfareMultiItem;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.cloud.gift.MyGiftManager;

import java.util.List;

/**
 * The Comparable ordering reads MyGiftManager state for each comparison, so the same two gifts can
 * compare differently once one of them is claimed.
 */
public class Gift extends AbstractStrcutItem implements WelfareMultiItem,Comparable<Gift> {
    private long app_id;
    private String app_name;//游戏名称
    private String code;
    /**
     * 礼包描述内容
     */
    private String content;
    /**
     * 国服国际版
     */
    private String direction;
    private String height_v5;
    private String icon;//图标
    private int id;//礼包编号
    /**
     * 礼包图片
     */
    private String image;
    /**
     * 竖排展示礼包图片
     */
    private String image_v5;
    /**
     * 游戏图标
     */
    private String logo;
    /**
     * 游戏包名
     */
    private String package_name;
    private float price;
    /**
     * 剩余礼包数量
     */
    private int remnant_code;
    private long size;//包大小
    /**
     * 是否领取
     */
    private int take_satus;
    private int total_code;
    /**
     * 有效时间
     */
    private long valid_second;
    private int version_code;
    private String version_name;
    private String width_v5;
    private Tags tags;
    /**
     * Plain value set through setState and parcelled; it is not the sort rank, which getGiftState
     * computes fresh on every comparison.
     */
    private int state = 0;
    private int pos = 0; //礼包点击位置
    /**
     * Starts empty rather than null, so a gift built with the no-arg constructor parcels an empty
     * string here.
     */
    private String tabName = "";
    //洗码开关
    private boolean wash_switch;
    //洗码次数
    private long wash_times;
    private String gift_activity_tag;
    private int complete_status;
    /**
     * Sort ranks returned by getGiftState. compareTo puts the lower rank first, so grabbable gifts
     * lead and out-of-stock gifts without washing come last. A gift that matches no rule gets 0
     * and sorts ahead of all of these.
     */
    private final int STATE_GRAB = 1;
    private final int STATE_MANUAL = 2;
    private final int STATE_AUTO_GRANT = 3;
    private final int STATE_LOT = 4;
    private final int STATE_USE = 5;
    private final int STATE_DRAW_OUT = 6;
    /**
     * 洗码倍数上限
     */
    private int wash_time_limit;
    /**
     * 领取者的洗码次数
     */
    private long code_wash_times;
    /**
     * In compareTo this orders claimed gifts among themselves, with the larger value first.
     */
    private long receive_time;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }


    public long getApp_id() {
        return app_id;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getHeight_v5() {
        return height_v5;
    }

    public void setHeight_v5(String height_v5) {
        this.height_v5 = height_v5;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public int getRemnant_code() {
        return remnant_code;
    }

    public void setRemnant_code(int remnant_code) {
        this.remnant_code = remnant_code;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getTake_satus() {
        return take_satus;
    }

    public void setTake_satus(int take_satus) {
        this.take_satus = take_satus;
    }

    public int getTotal_code() {
        return total_code;
    }

    public void setTotal_code(int total_code) {
        this.total_code = total_code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getValid_second() {
        return valid_second;
    }

    public void setValid_second(long valid_second) {
        this.valid_second = valid_second;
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

    public String getWidth_v5() {
        return width_v5;
    }

    public void setWidth_v5(String width_v5) {
        this.width_v5 = width_v5;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getSource_page() {
        return source_page;
    }

    public void setSource_page(String source_page) {
        this.source_page = source_page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    public boolean isWash() {
        return wash;
    }

    public void setWash(boolean wash) {
        this.wash = wash;
    }

    /**
     * Separate from wash_switch, which is the flag getGiftState reads. Although declared here, it
     * is written to the parcel near the end, just after receive_time; its place in the parcel is
     * set by writeToParcel, not by declaration order.
     */
    private boolean wash;

    public boolean isWash_switch() {
        return wash_switch;
    }

    public void setWash_switch(boolean wash_switch) {
        this.wash_switch = wash_switch;
    }

    public long getWash_times() {
        return wash_times;
    }

    public void setWash_times(long wash_times) {
        this.wash_times = wash_times;
    }

    public String getGift_activity_tag() {
        return gift_activity_tag;
    }

    public void setGift_activity_tag(String gift_activity_tag) {
        this.gift_activity_tag = gift_activity_tag;
    }

    /**
     * True only when complete_status is exactly 1; the default 0 and any other value give false.
     */
    public boolean isComplete() {
        return complete_status == 1;
    }
    /**
     * Returns the raw status value, the same as getComplete_status.
     */
    public int isComplete_status() {
        return complete_status;
    }

    public void setComplete_status(int complete_status) {
        this.complete_status = complete_status;
    }

    public int getComplete_status() {
        return complete_status;
    }

    @Override
    public String toString() {
        // Prints only the fields listed, so two gifts with the same text can still differ in
        // stock, images, grant type and other fields.
        return "Gift{" +
                "app_name='" + app_name + '\'' +
                ", content='" + content + '\'' +
                ", id=" + id +
                ", remnant_code=" + remnant_code +
                ", state=" + state +
                ", wash_switch=" + wash_switch +
                ", task_id=" + task_id +
                '}';
    }

    private List<CouponEventsInfo> events;
    private int grant_type; //发礼包的类型 2 手动  1 自动  其他待定
    private long task_id;

    public int getWash_time_limit() {
        return wash_time_limit;
    }

    public void setWash_time_limit(int wash_time_limit) {
        this.wash_time_limit = wash_time_limit;
    }

    public long getCode_wash_times() {
        return code_wash_times;
    }

    public void setCode_wash_times(long code_wash_times) {
        this.code_wash_times = code_wash_times;
    }

    public long getReceive_time() {
        return receive_time;
    }

    public void setReceive_time(long receive_time) {
        this.receive_time = receive_time;
    }

    public List<CouponEventsInfo> getEvents() {
        return events;
    }

    public void setEvents(List<CouponEventsInfo> events) {
        this.events = events;
    }

    public int getGrant_type() {
        return grant_type;
    }

    public void setGrant_type(int grant_type) {
        this.grant_type = grant_type;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    @Override
    public int getItemType() {
        // Returns the same item type for every Gift, whatever its fields hold.
        return 2;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Write order must match Gift(Parcel) field for field. Fields not written here come back at
     * their defaults after a round trip: events.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.app_id);
        dest.writeString(this.app_name);
        dest.writeString(this.code);
        dest.writeString(this.content);
        dest.writeString(this.direction);
        dest.writeString(this.height_v5);
        dest.writeString(this.icon);
        dest.writeInt(this.id);
        dest.writeString(this.image);
        dest.writeString(this.image_v5);
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeString(this.package_name);
        dest.writeFloat(this.price);
        dest.writeInt(this.remnant_code);
        dest.writeLong(this.size);
        dest.writeInt(this.take_satus);
        dest.writeInt(this.total_code);
        dest.writeString(this.url);
        dest.writeLong(this.valid_second);
        dest.writeInt(this.version_code);
        dest.writeString(this.version_name);
        dest.writeString(this.width_v5);
        // Tags is written through its own Parcelable logic; the reader passes the Tags class
        // loader so the nested object can be recreated.
        dest.writeParcelable(this.tags, flags);
        dest.writeInt(this.state);
        dest.writeInt(this.pos);
        dest.writeString(this.source_page);
        dest.writeString(this.type);
        dest.writeString(this.tabName);
        // Each boolean goes in as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.wash_switch ? (byte) 1 : (byte) 0);
        dest.writeLong(this.wash_times);
        dest.writeString(this.gift_activity_tag);
        dest.writeInt(this.complete_status);
        dest.writeInt(this.wash_time_limit);
        dest.writeLong(this.code_wash_times);
        dest.writeLong(this.receive_time);
        dest.writeByte(this.wash ? (byte) 1 : (byte) 0);
        dest.writeInt(this.grant_type);
        dest.writeLong(this.task_id);
    }

    public Gift() {
    }

    /**
     * Reads fields in exactly the write order. A mismatch shifts every later value: swapping two
     * readString calls swaps their contents, and reading a long where an int was written misaligns
     * all the fields after it.
     */
    protected Gift(Parcel in) {
        this.app_id = in.readLong();
        this.app_name = in.readString();
        this.code = in.readString();
        this.content = in.readString();
        this.direction = in.readString();
        this.height_v5 = in.readString();
        this.icon = in.readString();
        this.id = in.readInt();
        this.image = in.readString();
        this.image_v5 = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
        this.package_name = in.readString();
        this.price = in.readFloat();
        this.remnant_code = in.readInt();
        this.size = in.readLong();
        this.take_satus = in.readInt();
        this.total_code = in.readInt();
        this.url = in.readString();
        this.valid_second = in.readLong();
        this.version_code = in.readInt();
        this.version_name = in.readString();
        this.width_v5 = in.readString();
        this.tags = in.readParcelable(Tags.class.getClassLoader());
        this.state = in.readInt();
        this.pos = in.readInt();
        this.source_page = in.readString();
        this.type = in.readString();
        this.tabName = in.readString();
        this.wash_switch = in.readByte() != 0;
        this.wash_times = in.readLong();
        this.gift_activity_tag = in.readString();
        this.complete_status = in.readInt();
        this.wash_time_limit = in.readInt();
        this.code_wash_times = in.readLong();
        this.receive_time = in.readLong();
        this.wash = in.readByte() != 0;
        this.grant_type = in.readInt();
        this.task_id = in.readLong();

    }

    /**
     * Android finds this public static field by name to rebuild a Gift; Gifts also passes it to
     * createTypedArrayList to rebuild its gift list.
     */
    public static final Parcelable.Creator<Gift> CREATOR = new Parcelable.Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            return new Gift(source);
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };

    // 先按礼包状态排序，状态相同时按类型或领取时间排序
    @Override
    public int compareTo(@NonNull Gift o) {
        // A lower rank always wins, so only gifts of equal rank reach the switch below.
        int state1 = getGiftState(this);
        int state2 = getGiftState(o);
        if (state1 > state2) {
            return 1;
        } else if (state1 < state2) {
            return -1;
        } else {
            switch (state1) {
                case STATE_USE:
                    // Claimed gifts: the arguments are swapped so the later receive_time comes
                    // first, e.g. 200 sorts before 100.
                    return Long.compare(o.receive_time, receive_time);
                case STATE_AUTO_GRANT:
                case STATE_DRAW_OUT:
                case STATE_GRAB:
                case STATE_LOT:
                case STATE_MANUAL:

                    // Both types must parse as integers, or Integer.valueOf throws
                    // NumberFormatException and the sort fails. Type 0 comes first, then higher
                    // numbers before lower ones, e.g. types "0", "1" and "3" sort as 0, 3, 1.
                    if (!TextUtils.isEmpty(getType()) && !TextUtils.isEmpty(o.getType())) {
                        Integer type1 = Integer.valueOf(getType());
                        Integer type2 = Integer.valueOf(o.getType());
                        if (type1 == 0 && type2 == 0) {
                            return 0;
                        } else if (type1 == 0 && type2 > 0) {
                            return -1;
                        } else if (type1 > 0 && type2 == 0) {
                            return 1;
                        } else if (type1 > type2) {
                            return -1;
                        } else if (type1 < type2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } else if (TextUtils.isEmpty(getType()) && TextUtils.isEmpty(o.getType())) {
                        return 0;
                    } else if (TextUtils.isEmpty(getType())) {
                        return 1;
                    } else {
                        return -1;
                    }
            }
            // Reached for rank 0, which has no case, so all unranked gifts compare as equal.
            return 0;
        }
    }

    private int getGiftState(Gift gift) {
        // Asks MyGiftManager, using the application context, whether this gift is already claimed.
        // compareTo makes this check twice per comparison, once for each gift.
        boolean giftAlreadyGain = MyGiftManager.getInstance(BaseApplication.getContext()).isGiftAlreadyGain(gift);
        // A claimed gift counts as in use only when wash_switch is off. A claimed gift with
        // washing on is ranked by its stock, like an unclaimed one.
        if (giftAlreadyGain && !gift.isWash_switch()) {
            return STATE_USE;
        } else {
            // Out of stock: with washing on the gift is rank 4, otherwise rank 6, the last group.
            if (gift.getRemnant_code() <= 0) {
                if (gift.isWash_switch()) {
                    return STATE_LOT;
                } else {
                    return STATE_DRAW_OUT;
                }
            } else {
                // In stock with an activity tag: grant_type 1 or a type of "-2" gives auto grant,
                // and grant_type 2 gives manual; any other combination falls through to 0.
                if (!TextUtils.isEmpty(gift.getGift_activity_tag())) {
                    if (gift.getGrant_type() == 1) {//自动发放
                        return STATE_AUTO_GRANT;
                    } else if (String.valueOf(-2).equals(gift.getType())) {
                        return STATE_AUTO_GRANT;
                    } else if (gift.getGrant_type() == 2) {//手动发放
                        return STATE_MANUAL;
                    }
                } else if (gift.getRemnant_code() > 0) {
                    // In stock without an activity tag, the gift is grabbable, rank 1, the first
                    // group.
                    return STATE_GRAB;
                }
            }
        }
        // Only reached for a tagged, in-stock gift whose grant rule matched none of the three
        // cases.
        return 0;
    }

}
