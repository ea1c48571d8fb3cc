/*
 * Value object for share content. It converts to and from a Bundle with toBundle and toBody, using
 * the public key constants, and to and from a Parcel. Sharer.ShareBody.wxBody merges toBundle into
 * the share extras. ShareDispatcher rebuilds the object with toBody from the received intent's
 * extras for WXHandler. Outside the Parcel path, the private constructor leaves Builder as the
 * only way to create one.
 */
package com.meizu.cloud.app.share.handler;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class WXShareBody implements Parcelable {

    /**
     * The fields are package-private, so WXHandler in the same package reads them directly.
     */
    String shareIcon;
    String h5Url;
    String appName;
    String desc;
    String bigImage;
    int appId;
    String packageName;

    public static final String SHARE_ICON = "share_icon";
    public static final String H5URL = "h5_url";
    public static final String APPNAME = "appname";
    public static final String DESC = "desc";
    public static final String BIG_IMAGE = "big_image";
    public static final String APPID = "appid";
    public static final String PACKAGE_NAME = "package_name";
    public static final String WX_SHARE_BODY = "wx_share_body";


    private WXShareBody(String icon, String h5Url, String appName, String desc, String bigImage, int appId, String packageName) {
        this.shareIcon = icon;
        this.h5Url = h5Url;
        this.appName = appName;
        this.desc = desc;
        this.bigImage = bigImage;
        this.appId = appId;
        this.packageName = packageName;
    }

    /**
     * Writes each field under its key. toBody(toBundle()) gives back the same field values.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(SHARE_ICON, shareIcon);
        bundle.putString(H5URL, h5Url);
        bundle.putString(APPNAME, appName);
        bundle.putString(DESC, desc);
        bundle.putString(BIG_IMAGE, bigImage);
        bundle.putInt(APPID, appId);
        bundle.putString(PACKAGE_NAME, packageName);
        return bundle;
    }

    /**
     * The bundle must be non-null. A missing string key reads as null, and a missing APPID reads
     * as 0.
     */
    public static WXShareBody toBody(Bundle bundle) {
        return Builder.newBuilder()
                .icon(bundle.getString(SHARE_ICON))
                .h5Url(bundle.getString(H5URL))
                .appName(bundle.getString(APPNAME))
                .desc(bundle.getString(DESC))
                .bigImage(bundle.getString(BIG_IMAGE))
                .appId(bundle.getInt(APPID))
                .packageName(bundle.getString(PACKAGE_NAME))
                .build();
    }

    public static class Builder {
        private String shareIcon;
        private String h5Url;
        private String appName;
        /**
         * Holds the value set by desc(), which build passes on as the body's desc field.
         */
        private String recDesc;
        private String bigImage;
        private int appId;
        private String packageName;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder icon(String icon) {
            this.shareIcon = icon;
            return this;
        }

        public Builder h5Url(String h5Url) {
            this.h5Url = h5Url;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder desc(String desc) {
            this.recDesc = desc;
            return this;
        }

        public Builder bigImage(String bigImage) {
            this.bigImage = bigImage;
            return this;
        }

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public WXShareBody build() {
            return new WXShareBody(shareIcon, h5Url, appName, recDesc, bigImage, appId, packageName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly, or fields would
     * shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.shareIcon);
        dest.writeString(this.h5Url);
        dest.writeString(this.appName);
        dest.writeString(this.desc);
        dest.writeString(this.bigImage);
        dest.writeInt(this.appId);
        dest.writeString(this.packageName);
    }

    protected WXShareBody(Parcel in) {
        this.shareIcon = in.readString();
        this.h5Url = in.readString();
        this.appName = in.readString();
        this.desc = in.readString();
        this.bigImage = in.readString();
        this.appId = in.readInt();
        this.packageName = in.readString();
    }

    /**
     * Required by Parcelable; createFromParcel goes through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WXShareBody> CREATOR = new Parcelable.Creator<WXShareBody>() {
        @Override
        public WXShareBody createFromParcel(Parcel source) {
            return new WXShareBody(source);
        }

        @Override
        public WXShareBody[] newArray(int size) {
            return new WXShareBody[size];
        }
    };
}
