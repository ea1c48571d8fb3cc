/*
 * Holds one welfare activity entry for a ranking list and moves it between Android components as a
 * Parcel. writeToParcel and readFromParcel must keep the same field order, because parcel values
 * are read back by position, not by name. CREATOR rebuilds instances through the Parcel
 * constructor, which hands off to readFromParcel. The fields url, pos_ver, pos_hor, aid and
 * is_uxip_exposured are not written, so they come back with Java defaults.
 */
package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.model.Content;
import com.meizu.cloud.app.request.structitem.WelfareMultiItem;

public class WelfareActivityRankStructItem implements Parcelable, WelfareMultiItem {
    public static final Creator<WelfareActivityRankStructItem> CREATOR =
            new Creator<WelfareActivityRankStructItem>() {
                public WelfareActivityRankStructItem createFromParcel(Parcel in) {
                    return new WelfareActivityRankStructItem(in);
                }

                public WelfareActivityRankStructItem[] newArray(int size) {
                    return new WelfareActivityRankStructItem[size];
                }
            };

    public long appId;
    public long id;
    public long startTime;
    public long endTime;
    public String subject;
    public String type;
    public String imageUrl;
    public String img_url;
    public String name;
    public String url;
    public String articleViewUrl;
    public Content content;

    public int rank_pos;
    public boolean is_uxip_exposured;
    public int pos_ver;
    public int pos_hor;
    public long aid;
    /**
     * The empty-string defaults only cover items built with the no-arg constructor; after
     * unparcelling, a null that was written reads back as null.
     */
    public String appName = "";
    public String tabName = "";

    public WelfareActivityRankStructItem() {
    }

    public WelfareActivityRankStructItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Every instance reports the fixed type code 1, whatever its field values.
     */
    public int getItemType() {
        return 1;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeLong(id);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeString(subject);
        dest.writeString(imageUrl);
        dest.writeString(img_url);
        dest.writeString(name);
        dest.writeString(articleViewUrl);
        dest.writeString(type);
        dest.writeInt(rank_pos);
        // Presence flag for the optional content block
        if (content != null) {
            dest.writeInt(1);
            content.writeToParcel(dest, flags);
        } else dest.writeInt(0);
        dest.writeString(appName);
        dest.writeString(tabName);
    }

    /**
     * Being final, subclasses cannot override this method, which the constructor calls.
     */
    public final void readFromParcel(Parcel in) {
        appId = in.readLong();
        id = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        subject = in.readString();
        imageUrl = in.readString();
        img_url = in.readString();
        name = in.readString();
        articleViewUrl = in.readString();
        type = in.readString();
        rank_pos = in.readInt();
        // Any flag other than 1 leaves content as it was: null on a new instance, or its previous
        // value when this method is called on an existing item.
        if (in.readInt() == 1) {
            content = new Content();
            content.readFromParcel(in);
        }
        appName = in.readString();
        tabName = in.readString();
    }
}
