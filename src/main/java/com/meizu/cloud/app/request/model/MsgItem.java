package com.meizu.cloud.app.request.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;

public class MsgItem extends AbsBlockItem implements Parcelable {
    public String content;
    public long createTime;
    public ExtendContent extendContent;
    public String icon;
    public long id;
    public int isExposured;
    public boolean status;
    public String title;
    public String type;
    public int unReadCnt;
    public String url;
    public boolean isCanSelect;
    public boolean canSelect;

    public MsgItem() {
    }

    protected MsgItem(Parcel in) {
        content = in.readString();
        createTime = in.readLong();
        icon = in.readString();
        id = in.readLong();
        isExposured = in.readInt();
        status = in.readInt() == 1;
        title = in.readString();
        type = in.readString();
        unReadCnt = in.readInt();
        url = in.readString();
        isCanSelect = in.readInt() == 1;
        canSelect = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeString(icon);
        dest.writeLong(id);
        dest.writeInt(isExposured);
        dest.writeInt(status ? 1 : 0);
        dest.writeString(title);
        dest.writeString(type);
        dest.writeInt(unReadCnt);
        dest.writeString(url);
        dest.writeInt(isCanSelect ? 1 : 0);
        dest.writeInt(canSelect ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MsgItem> CREATOR = new Parcelable.Creator<MsgItem>() {
        @Override
        public MsgItem createFromParcel(Parcel in) {
            return new MsgItem(in);
        }

        @Override
        public MsgItem[] newArray(int size) {
            return new MsgItem[size];
        }
    };

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ExtendContent getExtendContent() {
        return extendContent;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public int getIsExposured() {
        return isExposured;
    }

    public boolean getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getUnReadCnt() {
        return unReadCnt;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanSelect() {
        return isCanSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setIsExposured(int isExposured) {
        this.isExposured = isExposured;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setUnReadCnt(int unReadCnt) {
        this.unReadCnt = unReadCnt;
    }

    public static class CommonExtendContent extends ExtendContent {
    }

    public static class CouponExtendContent extends ExtendContent {
    }

    public static class EvaluateExtendContent extends ExtendContent {
    }

    public static class ExtendContent {
    }

    public static class GameDetailExtendContent extends ExtendContent {
    }

    public static class MyGiftDetailExtendContent extends ExtendContent {
    }

    public static class SpecialExtendContent extends ExtendContent {
    }

    public static class TitleExtendContent extends ExtendContent {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtendContent(ExtendContent extendContent) {
        this.extendContent = extendContent;
    }
}
