/*
 * A BlockStructItem that also tracks a position, set and read through setPosition and getPosition,
 * and carries it across a Parcel after the inherited fields.
 */
package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

public class RollingPlayStructItem extends BlockStructItem {
    /**
     * Starts at 0 until setPosition is called.
     */
    protected int mPosition = 0;

    public RollingPlayStructItem(){

    }

    public RollingPlayStructItem(String name, String type, String url, boolean isVertical) {
        super(name, type, url, isVertical);
        // Assigned after super(...), so it replaces whatever style the superclass constructor may
        // set.
        style = 1;
    }

    protected RollingPlayStructItem(Parcel in) {
        super(in);
        // Read last because writeToParcel writes mPosition after super.writeToParcel; the two
        // orders must match.
        mPosition = in.readInt();
    }

    public static final Parcelable.Creator<RollingPlayStructItem> CREATOR = new Parcelable.Creator<RollingPlayStructItem>() {
        @Override
        public RollingPlayStructItem createFromParcel(Parcel in) {
            return new RollingPlayStructItem(in);
        }

        @Override
        public RollingPlayStructItem[] newArray(int size) {
            return new RollingPlayStructItem[size];
        }
    };

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mPosition);
    }

}
