/*
 * Extends an app update item with a user comment, an image and an average score. Its parcel form
 * is the parent's data first, then a presence flag, the comment if present, then two strings.
 */
package com.meizu.cloud.app.request.structitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.flyme.gamecenter.net.bean.Comment;

public class EvaluateStructItem extends AppUpdateStructItem {
    public Comment evaluate;
    public String show_image;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The 1 or 0 flag tells the reader whether comment data follows. The Comment writes itself
        // inline with no class name, so the constructor must rebuild it with new Comment(parcel)
        // at the same spot.
        if(evaluate!=null){
            dest.writeInt(1);
            evaluate.writeToParcel(dest,flags);
        }else{
            dest.writeInt(0);
        }
        dest.writeString(show_image);
        dest.writeString(avg_score);
    }
    public EvaluateStructItem(Parcel parcel) {
        // Parent fields are read first to match super.writeToParcel. With flag 0, evaluate stays
        // null and the next value read is show_image.
        super(parcel);
        int hasvalue = parcel.readInt();
        if(hasvalue==1){
            evaluate = new Comment(parcel);
        }
        show_image = parcel.readString();
        avg_score = parcel.readString();

    }

    public EvaluateStructItem() {

    }

    public boolean isFirstOne;

    public int currentPosition;

    public static final Parcelable.Creator<EvaluateStructItem> CREATOR = new Parcelable.Creator<EvaluateStructItem>() {

        @Override
        public EvaluateStructItem createFromParcel(Parcel source) {
            return new EvaluateStructItem(source);
        }

        @Override
        public EvaluateStructItem[] newArray(int size) {
            return new EvaluateStructItem[size];
        }
    };

}
