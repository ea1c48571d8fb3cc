/*
 * Carries a card button's action type name and target address, and can be passed between Android
 * components as a Parcelable or through Java serialization.
 */
package com.meizu.flyme.quickcardsdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CardButtonActionModel implements Parcelable, Serializable {
    /**
     * A fixed value, so serialized instances keep loading as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 65165684884680L;

    private String actionName; //跳转类型
    private String actionUrl; //跳转地址

    public CardButtonActionModel() {
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, name then URL; changing the
     * order in one place without the other swaps the fields.
     */
    protected CardButtonActionModel(Parcel in) {
        actionName = in.readString();
        actionUrl = in.readString();
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionName);
        dest.writeString(actionUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel rebuild single instances and arrays of this type.
     */
    public static final Creator<CardButtonActionModel> CREATOR = new Creator<CardButtonActionModel>() {
        @Override
        public CardButtonActionModel createFromParcel(Parcel in) {
            return new CardButtonActionModel(in);
        }

        @Override
        public CardButtonActionModel[] newArray(int size) {
            return new CardButtonActionModel[size];
        }
    };
}
