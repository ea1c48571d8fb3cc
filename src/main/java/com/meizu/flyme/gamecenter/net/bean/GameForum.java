package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GameForum implements Parcelable {
    private String author;
    private String authorid;
    private String ava_img;
    private String dateline;
    private String digest;
    private String displayorder;
    private String heatslevel;
    private String lastpost;
    private String lastposter;
    private String replies;
    private String subject;
    private String tid;
    private String views;

    public GameForum() {
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getAva_img() {
        return ava_img;
    }

    public void setAva_img(String ava_img) {
        this.ava_img = ava_img;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public String getHeatslevel() {
        return heatslevel;
    }

    public void setHeatslevel(String heatslevel) {
        this.heatslevel = heatslevel;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getLastposter() {
        return lastposter;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.author);
        dest.writeString(this.authorid);
        dest.writeString(this.ava_img);
        dest.writeString(this.dateline);
        dest.writeString(this.digest);
        dest.writeString(this.displayorder);
        dest.writeString(this.heatslevel);
        dest.writeString(this.lastpost);
        dest.writeString(this.lastposter);
        dest.writeString(this.replies);
        dest.writeString(this.subject);
        dest.writeString(this.tid);
        dest.writeString(this.views);
    }

    protected GameForum(Parcel in) {
        this.author = in.readString();
        this.authorid = in.readString();
        this.ava_img = in.readString();
        this.dateline = in.readString();
        this.digest = in.readString();
        this.displayorder = in.readString();
        this.heatslevel = in.readString();
        this.lastpost = in.readString();
        this.lastposter = in.readString();
        this.replies = in.readString();
        this.subject = in.readString();
        this.tid = in.readString();
        this.views = in.readString();
    }

    public static final Creator<GameForum> CREATOR = new Creator<GameForum>() {
        @Override
        public GameForum createFromParcel(Parcel source) {
            return new GameForum(source);
        }

        @Override
        public GameForum[] newArray(int size) {
            return new GameForum[size];
        }
    };
}
