package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;

public class GameQualityStructItem extends AbsCommonItem {

    public GameQualityStructItem() {
    }

    protected GameQualityStructItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<GameQualityStructItem> CREATOR = new Creator<GameQualityStructItem>() {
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
    }
}
