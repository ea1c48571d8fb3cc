package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class OnePlusTwoItem extends AbsCommonItem {
    public String logo;

    public OnePlusTwoItem() {
    }

    protected OnePlusTwoItem(Parcel in) {
        super(in);
        logo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(logo);
    }

    public static final Parcelable.Creator<OnePlusTwoItem> CREATOR = new Parcelable.Creator<OnePlusTwoItem>() {
        @Override
        public OnePlusTwoItem createFromParcel(Parcel in) {
            return new OnePlusTwoItem(in);
        }

        @Override
        public OnePlusTwoItem[] newArray(int size) {
            return new OnePlusTwoItem[size];
        }
    };

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
