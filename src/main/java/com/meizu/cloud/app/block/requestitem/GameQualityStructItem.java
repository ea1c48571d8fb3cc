package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.List;

public class GameQualityStructItem extends AppStructItem {
    public List<GameLayout> layouts;

    public GameQualityStructItem() {
    }

    protected GameQualityStructItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<GameQualityStructItem> CREATOR = new Parcelable.Creator<GameQualityStructItem>() {
        @Override
        public GameQualityStructItem createFromParcel(Parcel in) {
            return new GameQualityStructItem(in);
        }

        @Override
        public GameQualityStructItem[] newArray(int size) {
            return new GameQualityStructItem[size];
        }
    };

    public static class GameLayout {
        public String name;
        public String type;
        public String url;
        public int count;
    }
}
