/*
 * Public-field Parcelable holding an app id, a reserved string, an integer scene and a template
 * id. writeToParcel and the protected constructor copy them in declaration order.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WxOpenPlatformVO implements Parcelable {
    public String appid;
    public String reserved;
    public int scene;
    public String template_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reader must consume appid, reserved, scene and template_id in this order. scene is
        // the only int, so moving it would shift the string reads.
        dest.writeString(this.appid);
        dest.writeString(this.reserved);
        dest.writeInt(this.scene);
        dest.writeString(this.template_id);
    }

    public WxOpenPlatformVO() {
    }

    protected WxOpenPlatformVO(Parcel in) {
        this.appid = in.readString();
        this.reserved = in.readString();
        this.scene = in.readInt();
        this.template_id = in.readString();
    }

    /**
     * Rebuilds a WxOpenPlatformVO through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<WxOpenPlatformVO> CREATOR = new Parcelable.Creator<WxOpenPlatformVO>() {
        @Override
        public WxOpenPlatformVO createFromParcel(Parcel source) {
            return new WxOpenPlatformVO(source);
        }

        @Override
        public WxOpenPlatformVO[] newArray(int size) {
            return new WxOpenPlatformVO[size];
        }
    };
}
