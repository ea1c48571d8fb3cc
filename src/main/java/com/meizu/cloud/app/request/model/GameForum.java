/*
 * Forum thread entry holding thirteen string fields plus a list position flag and a display style.
 * It can travel as Serializable or through Parcel: CREATOR calls the Parcel constructor, which
 * runs readFromParcel in the same order that writeToParcel uses.
 */
package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GameForum implements Parcelable , Serializable {
    public String author;
    public String authorid;
    public String ava_img;
    public String dateline;
    public String digest;
    public String displayorder;
    public String heatslevel;
    public String lastpost;
    public String lastposter;
    public String replies;
    public String subject;
    public String tid;
    public String views;
    /**
     * isLastItem and style are not part of the parcel, so a copy rebuilt from a Parcel has false
     * and 0 here.
     */
    public boolean isLastItem;
    public int style = 0;

    /**
     * Switches style from its default 0 to 1; no method here sets it back.
     */
    public void setStyle() {
        style = 1;
    }
    public GameForum() {

    }

    public GameForum(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<GameForum> CREATOR = new Creator<GameForum>() {
        @Override
        public GameForum createFromParcel(Parcel in) {
            return new GameForum(in);
        }

        @Override
        public GameForum[] newArray(int size) {
            return new GameForum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(author);
        dest.writeString(authorid);
        dest.writeString(ava_img);
        dest.writeString(dateline);
        dest.writeString(digest);
        dest.writeString(displayorder);
        dest.writeString(heatslevel);
        dest.writeString(lastpost);
        dest.writeString(lastposter);
        dest.writeString(replies);
        dest.writeString(subject);
        dest.writeString(tid);
        dest.writeString(views);
    }

    /**
     * Private, unlike the one in Content, and called only from the Parcel constructor.
     */
    private void readFromParcel(Parcel in) {
        author = in.readString();
        authorid = in.readString();
        ava_img = in.readString();
        dateline = in.readString();
        digest = in.readString();
        displayorder = in.readString();
        heatslevel = in.readString();
        lastpost = in.readString();
        lastposter = in.readString();
        replies = in.readString();
        subject = in.readString();
        tid = in.readString();
        views = in.readString();
    }
}
