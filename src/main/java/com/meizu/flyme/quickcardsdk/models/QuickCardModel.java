/*
 * Holds one card's metadata as a mutable bean: package and display names, version, category and
 * style ids, content items, button actions, layout flags and counts, each behind a plain getter
 * and setter. Instances cross process boundaries through Parcel, where writeToParcel and the
 * protected Parcel constructor must handle the same fields in the same order and types. The class
 * also declares Java serialization. Equality and hashing look only at packageName and versionCode,
 * so two models for the same package and version are equal whatever their other fields hold.
 */
package com.meizu.flyme.quickcardsdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuickCardModel implements Parcelable, Serializable {
    /**
     * A fixed id stops Java serialization from deriving one from the class layout. Changing this
     * number makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 65165684884684L;
    private long id;
    private String packageName;
    private String name;
    private String rpkPackageName;
    private String iconUrl;
    private String versionName;
    private int versionCode = 0;
    private long cardCategoryId = 0;
    private String cardCategoryName;
    private long cardStyleId;
    private String cardStyleName;
    private String keyword;
    /**
     * Starts as CardType.NULL rather than null. It is not part of the Parcel format, so a copy
     * rebuilt from a Parcel always holds this default whatever the source held.
     */
    private CardType cardStyleUniqueId = CardType.NULL;
    private int minSDKVersion = 0;
    private int configType = 0;
    /**
     * Starts empty, but setContent accepts null, and a null list written to a Parcel comes back as
     * null rather than empty. Callers cannot assume it is non-null.
     */
    private List<CardItemModel> content = new ArrayList<>();
    // triggar name
    private String extraTiggerName;
    private String higherUrl;
    /**
     * Follows the same null rules as content, both through the setter and across a Parcel.
     */
    private List<String> higherParameter = new ArrayList<>();
    private int refreshRate;
    private String recommendWord;
    private boolean top;
    private String previewUrl;
    private boolean shortcut;
    private int order;
    private boolean isActivity = false;
    private long longPlaceId;
    private String placeName;
    /**
     * Not written to or read from the Parcel, so a model rebuilt from a Parcel holds a new empty
     * list here.
     */
    private List<CardButtonActionModel> buttonConfig = new ArrayList<>();
    private int showClose;
    private boolean showName = false;
    private String center;
    /**
     * Field initializers run in declaration order before any setter, while packageName is still
     * null. This therefore starts as null and never follows later setPackageName calls; it changes
     * only through setCardCacheKey or the Parcel constructor.
     */
    private String cardCacheKey = packageName;
    //default value is 0
    private long higherContentUpdateTime;
    private int showMax;

    public long getHigherContentUpdateTime() {
        return higherContentUpdateTime;
    }

    public void setHigherContentUpdateTime(long higherContentUpdateTime) {
        this.higherContentUpdateTime = higherContentUpdateTime;
    }

    public boolean isTop() {
        return top;
    }

    public int getShowClose() {
        return showClose;
    }

    public void setShowClose(int showClose) {
        this.showClose = showClose;
    }

    public boolean isShowName() {
        return showName;
    }

    public void setShowName(boolean showName) {
        this.showName = showName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRpkPackageName() {
        return rpkPackageName;
    }

    public void setRpkPackageName(String rpkPackageName) {
        this.rpkPackageName = rpkPackageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getCardCategoryId() {
        return cardCategoryId;
    }

    public void setCardCategoryId(long cardCategoryId) {
        this.cardCategoryId = cardCategoryId;
    }

    public String getCardCategoryName() {
        return cardCategoryName;
    }

    public void setCardCategoryName(String cardCategoryName) {
        this.cardCategoryName = cardCategoryName;
    }

    public String getCardStyleName() {
        return cardStyleName;
    }

    public void setCardStyleName(String cardStyleName) {
        this.cardStyleName = cardStyleName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getMinSDKVersion() {
        return minSDKVersion;
    }

    public void setMinSDKVersion(int minSDKVersion) {
        this.minSDKVersion = minSDKVersion;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public String getHigherUrl() {
        return higherUrl;
    }

    public void setHigherUrl(String higherUrl) {
        this.higherUrl = higherUrl;
    }

    public List<String> getHigherParameter() {
        return higherParameter;
    }

    public void setHigherParameter(List<String> higherParameter) {
        this.higherParameter = higherParameter;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public String getRecommendWord() {
        return recommendWord;
    }

    public void setRecommendWord(String recommendWord) {
        this.recommendWord = recommendWord;
    }

    public long getCardStyleId() {
        return cardStyleId;
    }

    public void setCardStyleId(long cardStyleId) {
        this.cardStyleId = cardStyleId;
    }

    public CardType getCardStyleUniqueId() {
        return cardStyleUniqueId;
    }

    public void setCardStyleUniqueId(CardType cardStyleUniqueId) {
        this.cardStyleUniqueId = cardStyleUniqueId;
    }

    public List<CardItemModel> getContent() {
        return content;
    }

    public void setContent(List<CardItemModel> content) {
        this.content = content;
    }

    public List<CardButtonActionModel> getButtonConfig() {
        return buttonConfig;
    }

    public void setButtonConfig(List<CardButtonActionModel> buttonConfig) {
        this.buttonConfig = buttonConfig;
    }

    /**
     * Reads the same field as isTop, so both names return identical results.
     */
    public boolean getTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public String getCardCacheKey() {
        return cardCacheKey;
    }

    public void setCardCacheKey(String cardCacheKey) {
        this.cardCacheKey = cardCacheKey;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public boolean isShortcut() {
        return shortcut;
    }

    public void setShortcut(boolean shortcut) {
        this.shortcut = shortcut;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setActivity(boolean activity) {
        isActivity = activity;
    }

    public int getShowMax() {
        return showMax;
    }

    public void setShowMax(int showMax) {
        this.showMax = showMax;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    /**
     * Compares only versionCode and packageName, and Objects.equals treats two null package names
     * as equal. For example, two models with package name "a" and version 3 are equal even if
     * their names or content differ. The getClass check means a subclass instance is never equal
     * to a plain QuickCardModel.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        QuickCardModel that = (QuickCardModel) o;
        return versionCode == that.versionCode &&
                Objects.equals(packageName, that.packageName);
    }

    /**
     * Hashes exactly the fields equals compares, so equal models land in the same HashMap or
     * HashSet bucket. Changing either field while the model sits in such a collection leaves it
     * filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(packageName, versionCode);
    }

    public String getExtraTiggerName() {
        return extraTiggerName;
    }

    public void setExtraTiggerName(String extraTiggerName) {
        this.extraTiggerName = extraTiggerName;
    }

    public long getLongPlaceId() {
        return longPlaceId;
    }

    public void setLongPlaceId(long longPlaceId) {
        this.longPlaceId = longPlaceId;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public QuickCardModel() {
    }

    /**
     * Reads fields in exactly the order and with the same types that writeToParcel writes them. A
     * Parcel carries no field names, so one mismatch shifts every later read. Any new field must
     * be added at the same position in both methods.
     */
    protected QuickCardModel(Parcel in) {
        id = in.readLong();
        packageName = in.readString();
        name = in.readString();
        rpkPackageName = in.readString();
        iconUrl = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        cardCategoryId = in.readLong();
        cardCategoryName = in.readString();
        cardStyleId = in.readLong();
        cardStyleName = in.readString();
        keyword = in.readString();
        minSDKVersion = in.readInt();
        configType = in.readInt();
        content = in.createTypedArrayList(CardItemModel.CREATOR);
        extraTiggerName = in.readString();
        higherUrl = in.readString();
        higherParameter = in.createStringArrayList();
        refreshRate = in.readInt();
        recommendWord = in.readString();
        // Booleans travel as one byte, and any nonzero value reads back as true.
        top = in.readByte() != 0;
        previewUrl = in.readString();
        shortcut = in.readByte() != 0;
        order = in.readInt();
        isActivity = in.readByte() != 0;
        longPlaceId = in.readLong();
        placeName = in.readString();
        showClose = in.readInt();
        center = in.readString();
        cardCacheKey = in.readString();
        higherContentUpdateTime = in.readLong();
        showName = in.readByte() != 0;
        showMax = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(rpkPackageName);
        dest.writeString(iconUrl);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(cardCategoryId);
        dest.writeString(cardCategoryName);
        dest.writeLong(cardStyleId);
        dest.writeString(cardStyleName);
        dest.writeString(keyword);
        dest.writeInt(minSDKVersion);
        dest.writeInt(configType);
        // Writes the list size followed by each item, or a marker for a null list. The reader
        // rebuilds the items through CardItemModel.CREATOR.
        dest.writeTypedList(content);
        dest.writeString(extraTiggerName);
        dest.writeString(higherUrl);
        dest.writeStringList(higherParameter);
        dest.writeInt(refreshRate);
        dest.writeString(recommendWord);
        dest.writeByte((byte) (top ? 1 : 0));
        dest.writeString(previewUrl);
        dest.writeByte((byte) (shortcut ? 1 : 0));
        dest.writeInt(order);
        dest.writeByte((byte) (isActivity ? 1 : 0));
        dest.writeLong(longPlaceId);
        dest.writeString(placeName);
        dest.writeInt(showClose);
        dest.writeString(center);
        dest.writeString(cardCacheKey);
        dest.writeLong(higherContentUpdateTime);
        dest.writeByte((byte) (showName ? 1 : 0));
        dest.writeInt(showMax);
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel. It delegates to the protected constructor.
     */
    public static final Creator<QuickCardModel> CREATOR = new Creator<QuickCardModel>() {
        @Override
        public QuickCardModel createFromParcel(Parcel in) {
            return new QuickCardModel(in);
        }

        @Override
        public QuickCardModel[] newArray(int size) {
            return new QuickCardModel[size];
        }
    };
}
