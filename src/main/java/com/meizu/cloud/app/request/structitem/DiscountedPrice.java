package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscountedPrice implements Parcelable {
    public double price;

    public DiscountedPrice() {
    }

    protected DiscountedPrice(Parcel in) {
        price = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DiscountedPrice> CREATOR = new Parcelable.Creator<DiscountedPrice>() {
        @Override
        public DiscountedPrice createFromParcel(Parcel in) {
            return new DiscountedPrice(in);
        }

        @Override
        public DiscountedPrice[] newArray(int size) {
            return new DiscountedPrice[size];
        }
    };

    public double getPrice() {
        return price;
    }
}
