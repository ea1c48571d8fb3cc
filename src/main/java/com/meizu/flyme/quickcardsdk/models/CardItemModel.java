/*
 * Holds the display data for one card entry (images, text, links, colours, package name) together
 * with exposure bookkeeping. It can be sent as a Parcelable, which carries only some of the
 * fields, or through Java serialization. Identity rests on the package name, or on the title when
 * there is none. As a result, equals and hashCode let collections treat entries for the same
 * package as duplicates.
 */
package com.meizu.flyme.quickcardsdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CardItemModel implements Parcelable, Serializable {
    private static final long serialVersionUID = 65165684884681L;

    private String image;//图片地址(小图)
    private String title;//标题
    private String description;//描述
    private String actionUrl;//跳转URL

    private String largeImage; //图片地址(大图)
    private String largeImageSkipUrl;//大图跳转地址
    private String playerNum;//在玩人数
    private String buttonActionName;  //跳转类型
    private String rpkPackageName;//快游戏包名
    private int type; //类型
    private String bgColor; //背景色
    private int bgBtnColor; //按钮背景色
    private int minPlatformVersion; //所需平台最低版本号
    private int categoryId;
    private String imageGrId; //图片url组的id
    private List<String> avatars; //头像url列表
    /**
     * setExposed(true) updates this flag, the count and the time together.
     */
    private boolean isExposed; //是否已经曝光过
    private long latestExposedTime; //最近一次曝光时间
    private int exposedCount; //曝光次数
    private long recentUpdateTime; //最近一次更新时间

    /**
     * Apart from this explicit false, every field starts at null or zero.
     */
    public CardItemModel() {
        isExposed = false;
    }

    /**
     * The avatars list, latestExposedTime, exposedCount and recentUpdateTime are not in the
     * parcel, so after a round trip they are null or zero, while isExposed survives.
     */
    protected CardItemModel(Parcel in) {
        image = in.readString();
        title = in.readString();
        description = in.readString();
        actionUrl = in.readString();
        largeImage = in.readString();
        largeImageSkipUrl = in.readString();
        playerNum = in.readString();
        buttonActionName = in.readString();
        rpkPackageName = in.readString();
        type = in.readInt();
        // read in the same order as writeToParcel writes
        categoryId = in.readInt();
        bgColor = in.readString();
        imageGrId = in.readString();
        bgBtnColor = in.readInt();
        minPlatformVersion = in.readInt();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        isExposed = in.readByte() != 0;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public String getLargeImageSkipUrl() {
        return largeImageSkipUrl;
    }

    public void setLargeImageSkipUrl(String largeImageSkipUrl) {
        this.largeImageSkipUrl = largeImageSkipUrl;
    }

    public String getImageGrId() {
        return imageGrId;
    }

    public void setImageGrId(String imageGrId) {
        this.imageGrId = imageGrId;
    }

    public String getPlayerNum() {
        return playerNum;
    }

    public void setPlayerNum(String playerNum) {
        this.playerNum = playerNum;
    }

    public String getButtonActionName() {
        return buttonActionName;
    }

    public void setButtonActionName(String buttonActionName) {
        this.buttonActionName = buttonActionName;
    }

    public String getRpkPackageName() {
        return rpkPackageName;
    }

    public void setRpkPackageName(String rpkPackageName) {
        this.rpkPackageName = rpkPackageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLatestExposedTime() {
        return latestExposedTime;
    }

    /**
     * Overwrites the stamp directly; a later setExposed(true) replaces it with the current time.
     */
    public void setLatestExposedTime(long latestExposedTime) {
        this.latestExposedTime = latestExposedTime;

    }

    public boolean isExposed() {
        return isExposed;
    }

    /**
     * Every call with true counts a new exposure and restamps the time, even when the item is
     * already exposed, so two such calls give an exposedCount of 2. A call with false clears only
     * the flag and keeps the count and the time.
     */
    public void setExposed(boolean exposed) {
        isExposed = exposed;
        if (isExposed) {
            exposedCount ++;
            latestExposedTime = System.currentTimeMillis();
        }
    }

    public int getMinPlatformVersion() {
        return minPlatformVersion;
    }

    public void setMinPlatformVersion(int minPlatformVersion) {
        this.minPlatformVersion = minPlatformVersion;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns the stored list itself, so changes made through it reach this item.
     */
    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgBtnColor() {
        return bgBtnColor;
    }

    public int getExposedCount() {
        return exposedCount;
    }

    /**
     * Overwrites the count; later setExposed(true) calls add to this value.
     */
    public void setExposedCount(int exposedCount) {
        this.exposedCount = exposedCount;
    }

    public void setBgBtnColor(int bgBtnColor) {
        this.bgBtnColor = bgBtnColor;
    }

    public long getRecentUpdateTime() {
        return recentUpdateTime;
    }

    public void setRecentUpdateTime(long recentUpdateTime) {
        this.recentUpdateTime = recentUpdateTime;
    }

    /**
     * The field order here is the format the Parcel constructor reads back; a field added to one
     * must be added to the other at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(actionUrl);
        dest.writeString(largeImage);
        dest.writeString(largeImageSkipUrl);
        dest.writeString(playerNum);
        dest.writeString(buttonActionName);
        dest.writeString(rpkPackageName);
        dest.writeInt(type);
        dest.writeInt(categoryId);
        dest.writeString(bgColor);
        dest.writeString(imageGrId);
        dest.writeInt(bgBtnColor);
        dest.writeInt(minPlatformVersion);
        dest.writeByte((byte) (isExposed ? 1 : 0));
    }

    /**
     * The class must match exactly, so an instance of a subclass never equals one of this type.
     * With a non-empty package name, only package names are compared: package a with title X
     * equals package a with title Y. With an empty package name, whether null or the empty string,
     * the other item must also lack one and have the same title, and two null titles count as
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CardItemModel that = (CardItemModel) o;
        // without a package name, items are matched by title
        if (TextUtils.isEmpty(rpkPackageName)) {
            return TextUtils.isEmpty(that.rpkPackageName) && Objects.equals(title, that.title);
        }
        return Objects.equals(rpkPackageName, that.rpkPackageName);
    }

    /**
     * The package name feeds the hash, or the title when there is no package name, so equal items
     * hash alike.
     */
    @Override
    public int hashCode() {
        // Changing the package name or title of an item already held in a hash-based collection
        // changes its hash, so the collection may not find it again.
        return TextUtils.isEmpty(rpkPackageName) ? Objects.hash(title) : Objects.hash(rpkPackageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor, so only the parceled fields come back.
     */
    public static final Creator<CardItemModel> CREATOR = new Creator<CardItemModel>() {
        @Override
        public CardItemModel createFromParcel(Parcel in) {
            return new CardItemModel(in);
        }

        @Override
        public CardItemModel[] newArray(int size) {
            return new CardItemModel[size];
        }
    };
}
