/*
 * Holds a page link and its subject text as a Parcelable so the pair can be passed between Android
 * components; writeToParcel and the Parcel constructor handle the two strings in the same order.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityPage implements Parcelable {
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String subject;

    public ActivityPage() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor, url first and then subject, or the two
        // values come back swapped.
        dest.writeString(this.url);
        dest.writeString(this.subject);
    }

    protected ActivityPage(Parcel in) {
        this.url = in.readString();
        this.subject = in.readString();
    }

    /**
     * Android reads this static field to rebuild instances, and it hands each Parcel to the
     * protected constructor.
     */
    public static final Creator<ActivityPage> CREATOR = new Creator<ActivityPage>() {
        @Override
        public ActivityPage createFromParcel(Parcel source) {
            return new ActivityPage(source);
        }

        @Override
        public ActivityPage[] newArray(int size) {
            return new ActivityPage[size];
        }
    };
}
