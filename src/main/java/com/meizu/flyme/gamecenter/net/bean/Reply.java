/*
 * Parcelable record of a comment reply: the text, its creation time as a long, the author's name
 * and icon, and the name of the user being replied to. Getters and setters wrap the private
 * fields, and writeToParcel and the Parcel constructor copy all five fields in declaration order.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Reply implements Parcelable{

    private String comment;
    private long create_time;
    private String user_name;
    private String reply_user_name;
    private String user_icon;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReply_user_name() {
        return reply_user_name;
    }

    public void setReply_user_name(String reply_user_name) {
        this.reply_user_name = reply_user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence is comment, create_time, user_name, reply_user_name, user_icon. The
        // constructor below reads exactly this sequence, and pairing a writeLong with a readInt
        // would shift every later value.
        dest.writeString(this.comment);
        dest.writeLong(this.create_time);
        dest.writeString(this.user_name);
        dest.writeString(this.reply_user_name);
        dest.writeString(this.user_icon);
    }

    public Reply() {
    }

    /**
     * Restores the five fields in the order writeToParcel wrote them. create_time must be read
     * with readLong so that it consumes the full eight bytes.
     */
    protected Reply(Parcel in) {
        this.comment = in.readString();
        this.create_time = in.readLong();
        this.user_name = in.readString();
        this.reply_user_name = in.readString();
        this.user_icon = in.readString();
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            return new Reply(source);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
