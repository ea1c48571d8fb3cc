/*
 * Holds one article entry, with its links, source, images, counters and layout flags, and moves it
 * between components through Parcel. writeToParcel and the Information(Parcel) constructor keep
 * the same field order, and CREATOR calls that constructor. The isHeader and hasMore flags and
 * cateId are plain settable values that travel with the parcel. is_exposured is a public field
 * that stays outside the parcel.
 */
package com.meizu.flyme.gamecenter.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Information implements Parcelable {
    private String articleOpenUrl;
    private String articleUrl;
    private String contentSourceName;
    private long grabTime;
    /**
     * Parcelled with writeStringList and createStringArrayList, so a null list stays null and an
     * empty list stays empty after a round trip.
     */
    private List<String> images;
    private String link;
    private int cpSource;
    private long id;
    private String imageUrl;
    private String label;
    private int modelType;
    private int praiseCount;
    private int pv;
    private int sort;
    private String title;
    private int type;
    private int customType;
    /**
     * Both flags default to false and are written as single bytes, 1 or 0; they are read back as
     * true for any nonzero byte.
     */
    private boolean isHeader = false;
    private boolean hasMore = false;

    public int getCateId() {
        return cateId;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }

    /**
     * Declared after its accessors but parcelled last, after hasMore; its place in the parcel is
     * set by writeToParcel, not by declaration order.
     */
    private int cateId;

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getCustomType() {
        return customType;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public String getArticleOpenUrl() {
        return articleOpenUrl;
    }

    public void setArticleOpenUrl(String articleOpenUrl) {
        this.articleOpenUrl = articleOpenUrl;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getContentSourceName() {
        return contentSourceName;
    }

    public void setContentSourceName(String contentSourceName) {
        this.contentSourceName = contentSourceName;
    }

    public long getGrabTime() {
        return grabTime;
    }

    public void setGrabTime(long grabTime) {
        this.grabTime = grabTime;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getCpSource() {
        return cpSource;
    }

    public void setCpSource(int cpSource) {
        this.cpSource = cpSource;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Information() {
    }


    /**
     * Public static field that Android looks up by name to rebuild an Information; it delegates to
     * the protected constructor.
     */
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel source) {
            return new Information(source);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    /**
     * Reads fields in the order writeToParcel writes them. Changing one side alone shifts every
     * later value; for example, reading an int where a long was written consumes the wrong bytes
     * for all the fields after it.
     */
    protected Information(Parcel in) {
        this.articleOpenUrl = in.readString();
        this.articleUrl = in.readString();
        this.contentSourceName = in.readString();
        this.grabTime = in.readLong();
        this.images = in.createStringArrayList();
        this.link = in.readString();
        this.cpSource = in.readInt();
        this.id = in.readLong();
        this.imageUrl = in.readString();
        this.label = in.readString();
        this.modelType = in.readInt();
        this.praiseCount = in.readInt();
        this.pv = in.readInt();
        this.sort = in.readInt();
        this.title = in.readString();
        this.type = in.readInt();
        this.customType = in.readInt();
        this.isHeader = in.readByte() != 0;
        this.hasMore = in.readByte() != 0;
        this.cateId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Never written to or read from the parcel, so a rebuilt Information always starts with false
     * here, whatever the sender held.
     */
    public boolean is_exposured = false;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.articleOpenUrl);
        dest.writeString(this.articleUrl);
        dest.writeString(this.contentSourceName);
        dest.writeLong(this.grabTime);
        dest.writeStringList(this.images);
        dest.writeString(this.link);
        dest.writeInt(this.cpSource);
        dest.writeLong(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.label);
        dest.writeInt(this.modelType);
        dest.writeInt(this.praiseCount);
        dest.writeInt(this.pv);
        dest.writeInt(this.sort);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.customType);
        dest.writeByte(this.isHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hasMore ? (byte) 1 : (byte) 0);
        // Last value written, matching the constructor's final read.
        dest.writeInt(this.cateId);
    }

}
