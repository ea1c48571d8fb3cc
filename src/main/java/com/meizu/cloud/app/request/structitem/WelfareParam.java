/*
 * Holds a list of AbsBlockItem blocks that can be passed around as either a Parcelable or a
 * Serializable. The list starts as an empty ArrayList. The setter stores the caller's own list
 * reference, so later changes the caller makes to that list show through the getter.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WelfareParam implements Parcelable,Serializable{
    /**
     * A fixed serialization id; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 12345L;
    List<AbsBlockItem> absBlockItems = new ArrayList<>();

    public List<AbsBlockItem> getAbsBlockItems() {
        return absBlockItems;
    }

    public void setAbsBlockItems(List<AbsBlockItem> absBlockItems) {
        this.absBlockItems = absBlockItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public WelfareParam(){};
    protected WelfareParam(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel source) {

    }



    /**
     * Parcel entry point: createFromParcel goes through the protected constructor, and newArray
     * only allocates an array of nulls.
     */
    public static final Creator<WelfareParam> CREATOR = new Creator<WelfareParam>() {
        @Override
        public WelfareParam createFromParcel(Parcel source) {return new WelfareParam(source);}
        @Override
        public WelfareParam[] newArray(int size) {
            return new WelfareParam[size];
        }
    };
}
