package com.meizu.cloud.app.block.requestitem;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;

import java.util.List;

public class BlockStructItem extends AbsCommonItem {
    public int style;
    public List<AbstractStrcutItem> mSubItems;
    public boolean isVertical;

    public BlockStructItem() {
    }

    protected BlockStructItem(Parcel in) {
        super(in);
        style = in.readInt();
        isVertical = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(style);
        dest.writeInt(isVertical ? 1 : 0);
    }

    public static final Parcelable.Creator<BlockStructItem> CREATOR = new Parcelable.Creator<BlockStructItem>() {
        @Override
        public BlockStructItem createFromParcel(Parcel in) {
            return new BlockStructItem(in);
        }

        @Override
        public BlockStructItem[] newArray(int size) {
            return new BlockStructItem[size];
        }
    };

    public BlockStructItem(String name, String type, String url, boolean isVertical) {
        this.name = name;
        this.type = type;
        this.url = url;
        this.isVertical = isVertical;
    }

    public List<AbstractStrcutItem> getSubItems() {
        return mSubItems;
    }
}
