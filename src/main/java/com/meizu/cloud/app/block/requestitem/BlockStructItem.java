package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;

public class BlockStructItem extends AbsCommonItem {

    public BlockStructItem() {
    }

    protected BlockStructItem(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<BlockStructItem> CREATOR = new Creator<BlockStructItem>() {
        @Override
        public BlockStructItem createFromParcel(Parcel in) {
            return new BlockStructItem(in);
        }

        @Override
        public BlockStructItem[] newArray(int size) {
            return new BlockStructItem[size];
        }
    };
}
