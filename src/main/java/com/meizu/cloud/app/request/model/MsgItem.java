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
        this.isCanSelect = canSelect;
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

    /**
     * Extend content not yet read into its kind: the raw json.
     */
    public static class CommonExtendContent extends ExtendContent {
        public String json;
    }

    public static class CouponExtendContent extends ExtendContent {
        private long taskId;

        public long getTaskId() {
            return taskId;
        }

        public void setTaskId(long taskId) {
            this.taskId = taskId;
        }
    }

    public static class EvaluateExtendContent extends ExtendContent {
        private long id;
        private int start;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }
    }

    public static class ExtendContent {
    }

    public static class GameDetailExtendContent extends ExtendContent {
        private int version_status;
        private String activityId;
        private String icon;
        private String appName;
        private int source;

        public int getVersion_status() {
            return version_status;
        }

        public void setVersion_status(int version_status) {
            this.version_status = version_status;
        }

        public String getActivityId() {
            return activityId;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }
    }

    public static class MyGiftDetailExtendContent extends ExtendContent {
        private String gift_id;
        private String gift_code;

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_code() {
            return gift_code;
        }

        public void setGift_code(String gift_code) {
            this.gift_code = gift_code;
        }
    }

    public static class SpecialExtendContent extends ExtendContent {
        private String name;
        private String styleType;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStyleType() {
            return styleType;
        }

        public void setStyleType(String styleType) {
            this.styleType = styleType;
        }
    }

    public static class TitleExtendContent extends ExtendContent {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExtendContent(ExtendContent extendContent) {
        this.extendContent = extendContent;
    }
}
