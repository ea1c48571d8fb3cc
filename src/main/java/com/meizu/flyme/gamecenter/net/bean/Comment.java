/*
 * Describes one user review of an app, with author, device, version, star rating, like and tread
 * counts, the viewer's own like and tread flags, and its replies as a single Reply and a list.
 * Fields are mutable through getters and setters, and the object is Parcelable: writeToParcel and
 * the public Parcel constructor handle the same 28 values in the same order. showHeaderDivider and
 * isLiked are parceled last, after the other fields.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Comment implements Parcelable {

    /**
     * isLiked is kept apart from user_like and like; nothing here links them, so setting one
     * leaves the others unchanged, but it is still parceled as the final byte.
     */
    private boolean isLiked = false;

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    private long   app_id;         /*评论发表的应用ID*/
    private int    category_id;    /*好评差评， "3"差评*/
    private String comment;
    private long   create_time;    /*1330072126*/
    private String device;         /*"iPhone 3G"*/
    private long   deviceId;       /*0*/
    private boolean  donated;        /*true*/
    private String firmwareVersion;/*"1.2.1"*/
    private long   id;             /*81970*/
    private String ip;             /*ip地址*/
    private int    like;           /*0*/
    /**
     * reply holds one Reply while replys holds a list; reply is parceled with writeParcelable and
     * replys with writeTypedList, so each has a matching read call.
     */
    private Reply reply;
    private List<Reply> replys;    /*回复评论*/
    private int    star;           /*3*/
    private int    type;           /*1*/
    private String uicon;          /*评论者的头像*/
    private String user_icon;      /*null*/
    private long   user_id;        /*评论者的user_id*/
    private String user_name;      /*评论者的user_name*/
    private long   version_code;   /*570*/
    private long   version_id;     /*570*/
    private String version_name;   /*"5.7.0"*/
    private long   reply_count;    /*评论被回复的个数*/
    private boolean  user_like;      /* false*/
    private int tread;             /*1*/
    private boolean  user_tread;     /*true*/
    //是否显示头部的分隔线，默认-只上下显示padding
    public boolean showHeaderDivider;

    /**
     * Leaves every field at its default: zero for numbers, false for flags, null for strings,
     * reply and replys.
     */
    public Comment(){

    }

    public long getApp_id() {
        return app_id;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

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

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isDonated() {
        return donated;
    }

    public void setDonated(boolean donated) {
        this.donated = donated;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public Reply getReply() {
        return reply;
    }

    public void setReply(Reply reply) {
        this.reply = reply;
    }

    /**
     * Exposes replys under the name getEvaluates; it returns the stored reference, so a caller
     * editing the list changes this comment's replies.
     */
    public List<Reply> getEvaluates() {
        return replys;
    }

    public void setEvaluates(List<Reply> replys) {
        this.replys = replys;
    }

    public boolean isUser_like() {
        return user_like;
    }

    public void setUser_like(boolean user_like) {
        this.user_like = user_like;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUicon() {
        return uicon;
    }

    public void setUicon(String uicon) {
        this.uicon = uicon;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getVersion_code() {
        return version_code;
    }

    public void setVersion_code(long version_code) {
        this.version_code = version_code;
    }

    public long getVersion_id() {
        return version_id;
    }

    public void setVersion_id(long version_id) {
        this.version_id = version_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    /**
     * getCount and setCount work on reply_count, which is stored apart from the replys list;
     * nothing here keeps the count equal to the list size.
     */
    public long getCount() {
        return reply_count;
    }

    public void setCount(long reply_count) {
        this.reply_count = reply_count;
    }

    public int getTread() {
        return tread;
    }

    public void setTread(int tread) {
        this.tread = tread;
    }

    public boolean isUser_tread() {
        return user_tread;
    }

    public void setUser_tread(boolean user_tread) {
        this.user_tread = user_tread;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 28 values in declaration order; each write pairs with a read of the same type in the
     * Parcel constructor, writeLong with readLong and writeByte with readByte, so reordering
     * either side shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.app_id);
        dest.writeInt(this.category_id);
        dest.writeString(this.comment);
        dest.writeLong(this.create_time);
        dest.writeString(this.device);
        dest.writeLong(this.deviceId);
        // Booleans go out as one byte: donated true writes 1, which the constructor turns back
        // into true through readByte() != 0.
        dest.writeByte((byte) (this.donated ? 1 : 0));
        dest.writeString(this.firmwareVersion);
        dest.writeLong(this.id);
        dest.writeString(this.ip);
        dest.writeInt(this.like);
        // writeParcelable records the object's class name along with its data, so the reader needs
        // a class loader that can find Reply; a null reply is written as null and reads back as
        // null.
        dest.writeParcelable(this.reply, flags);
        // writeTypedList writes a count followed by each element without class names, which is why
        // the reader must supply Reply.CREATOR; a null list is written as -1 and reads back as
        // null.
        dest.writeTypedList(this.replys);
        dest.writeInt(this.star);
        dest.writeInt(this.type);
        dest.writeString(this.uicon);
        dest.writeString(this.user_icon);
        dest.writeLong(this.user_id);
        dest.writeString(this.user_name);
        dest.writeLong(this.version_code);
        dest.writeLong(this.version_id);
        dest.writeString(this.version_name);
        dest.writeLong(this.reply_count);
        dest.writeByte((byte) (this.user_like ? 1 : 0));
        dest.writeInt(this.tread);
        dest.writeByte((byte) (this.user_tread ? 1 : 0));
        // These two flags come after all the other fields, and the constructor reads them in the
        // same trailing order.
        dest.writeByte(showHeaderDivider ? (byte) 1 : (byte) 0);
        dest.writeByte(isLiked ? (byte) 1 : (byte) 0);
    }

    /**
     * Public, so any code holding a Parcel can call it directly; the Parcel must be positioned at
     * the start of data written by writeToParcel.
     */
    public Comment(Parcel in) {
        this.app_id = in.readLong();
        this.category_id = in.readInt();
        this.comment = in.readString();
        this.create_time = in.readLong();
        this.device = in.readString();
        this.deviceId = in.readLong();
        this.donated = in.readByte() != 0;
        this.firmwareVersion = in.readString();
        this.id = in.readLong();
        this.ip = in.readString();
        this.like = in.readInt();
        // Passing Reply's own class loader lets the class name written by writeParcelable be
        // resolved back to Reply.
        this.reply = in.readParcelable(Reply.class.getClassLoader());
        // Reply.CREATOR builds each element; the result is a new list, or null when a null list
        // was written.
        this.replys = in.createTypedArrayList(Reply.CREATOR);
        this.star = in.readInt();
        this.type = in.readInt();
        this.uicon = in.readString();
        this.user_icon = in.readString();
        this.user_id = in.readLong();
        this.user_name = in.readString();
        this.version_code = in.readLong();
        this.version_id = in.readLong();
        this.version_name = in.readString();
        this.reply_count = in.readLong();
        this.user_like = in.readByte() != 0;
        this.tread = in.readInt();
        this.user_tread = in.readByte() != 0;
        this.showHeaderDivider = in.readByte() != 0;
        this.isLiked = in.readByte() != 0;
    }

    /**
     * Android reads this static field to rebuild comments and comment arrays, delegating each
     * Parcel to the public constructor.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel source) {
            return new Comment(source);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
