/*
 * Carries three text values, a title plus official and superior strings, through a Parcel.
 * writeToParcel and the protected constructor form a matching pair.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QualityLabelDesc implements Parcelable {
    private String official;
    private String superior;
    private String title;

    public String getOfficial() {
        return official;
    }

    public void setOfficial(String official) {
        this.official = official;
    }

    public String getSuperior() {
        return superior;
    }

    public void setSuperior(String superior) {
        this.superior = superior;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The written order is title, official, superior, which differs from the field declaration
        // order. The Parcel constructor follows this order, so both must change together. A null
        // string is written as null and read back as null.
        dest.writeString(this.title);
        dest.writeString(this.official);
        dest.writeString(this.superior);
    }

    public QualityLabelDesc() {
    }

    protected QualityLabelDesc(Parcel in) {
        this.title = in.readString();
        this.official = in.readString();
        this.superior = in.readString();
    }

    /**
     * Rebuilds a QualityLabelDesc by handing the Parcel to the protected constructor.
     */
    public static final Creator<QualityLabelDesc> CREATOR = new Creator<QualityLabelDesc>() {
        @Override
        public QualityLabelDesc createFromParcel(Parcel source) {
            return new QualityLabelDesc(source);
        }

        @Override
        public QualityLabelDesc[] newArray(int size) {
            return new QualityLabelDesc[size];
        }
    };
}
