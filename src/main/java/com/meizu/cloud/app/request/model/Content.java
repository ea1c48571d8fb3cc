/*
 * Describes a content entry with colour strings, device model black and white lists, a start and
 * end time, URLs, ids and a vc number, all behind getters and setters. It travels either as
 * Serializable or through Parcel: writeToParcel writes nineteen values, CREATOR calls the
 * protected Parcel constructor, and that constructor hands off to readFromParcel. readFromParcel
 * must read the same types in the same order as writeToParcel.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Content implements Parcelable, Serializable {
    private String back_color;

    private String btn_color;

    private String btn_selected_color;

    /**
     * This class stores each device list as a single string and never parses it.
     */
    private String device_model_black_list;

    private String device_model_white_list;

    /**
     * end_time and start_time are longs, so they must go through writeLong and readLong; using the
     * int calls for them would shift every later value.
     */
    private long end_time;

    private String html_url;

    private int id;

    private int parent_id;

    private String product;

    private String publicity_img;

    private String sb_color;

    private String sb_unselectedcolor;

    private long start_time;

    private String statusicon_color;

    private String subject;

    private String title_color;

    private String type;

    private int vc;

    /**
     * The no-arg constructor leaves strings null and numbers 0 until setters fill them.
     */
    public Content() {
    }

    /**
     * Used by CREATOR; all reading goes through readFromParcel, so the field order is defined in
     * one place.
     */
    protected Content(Parcel in) {
        readFromParcel(in);
    }

    public String getBack_color() {
        return this.back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public String getBtn_color() {
        return this.btn_color;
    }

    public void setBtn_color(String btn_color) {
        this.btn_color = btn_color;
    }

    public String getBtn_selected_color() {
        return this.btn_selected_color;
    }

    public void setBtn_selected_color(String btn_selected_color) {
        this.btn_selected_color = btn_selected_color;
    }

    public String getDevice_model_black_list() {
        return this.device_model_black_list;
    }

    public void setDevice_model_black_list(String device_model_black_list) {
        this.device_model_black_list = device_model_black_list;
    }

    public String getDevice_model_white_list() {
        return this.device_model_white_list;
    }

    public void setDevice_model_white_list(String device_model_white_list) {
        this.device_model_white_list = device_model_white_list;
    }

    public long getEnd_time() {
        return this.end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getHtml_url() {
        return this.html_url;
    }

    public void setHtml_url(String html_url) {
        this.html_url = html_url;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParent_id() {
        return this.parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public String getProduct() {
        return this.product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPublicity_img() {
        return this.publicity_img;
    }

    public void setPublicity_img(String publicity_img) {
        this.publicity_img = publicity_img;
    }

    public String getSb_color() {
        return this.sb_color;
    }

    public void setSb_color(String sb_color) {
        this.sb_color = sb_color;
    }

    public String getSb_unselectedcolor() {
        return this.sb_unselectedcolor;
    }

    public void setSb_unselectedcolor(String sb_unselectedcolor) {
        this.sb_unselectedcolor = sb_unselectedcolor;
    }

    public long getStart_time() {
        return this.start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getStatusicon_color() {
        return this.statusicon_color;
    }

    public void setStatusicon_color(String statusicon_color) {
        this.statusicon_color = statusicon_color;
    }

    public String getSubject() {
        return this.subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle_color() {
        return this.title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getVc() {
        return this.vc;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    /**
     * Returns 0 because no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(back_color);
        dest.writeString(btn_color);
        dest.writeString(btn_selected_color);
        dest.writeString(device_model_black_list);
        dest.writeString(device_model_white_list);
        dest.writeLong(end_time);
        dest.writeString(html_url);
        dest.writeInt(id);
        dest.writeInt(parent_id);
        dest.writeString(product);
        dest.writeString(publicity_img);
        dest.writeString(sb_color);
        dest.writeString(sb_unselectedcolor);
        dest.writeLong(start_time);
        dest.writeString(statusicon_color);
        dest.writeString(subject);
        dest.writeString(title_color);
        dest.writeString(type);
        dest.writeInt(vc);
    }

    /**
     * Public and final, so a subclass cannot override a method the constructor calls, and outside
     * code can refill an existing object from a Parcel. A null string that was written comes back
     * as null from readString.
     */
    public final void readFromParcel(Parcel in) {
        back_color = in.readString();
        btn_color = in.readString();
        btn_selected_color = in.readString();
        device_model_black_list = in.readString();
        device_model_white_list = in.readString();
        end_time = in.readLong();
        html_url = in.readString();
        id = in.readInt();
        parent_id = in.readInt();
        product = in.readString();
        publicity_img = in.readString();
        sb_color = in.readString();
        sb_unselectedcolor = in.readString();
        start_time = in.readLong();
        statusicon_color = in.readString();
        subject = in.readString();
        title_color = in.readString();
        type = in.readString();
        vc = in.readInt();
    }

    /**
     * Parcel reads use this creator to rebuild Content objects from the stream and to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {

        @Override
        public Content createFromParcel(Parcel source) {
            return new Content(source);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
