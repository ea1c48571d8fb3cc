/*
 * Enumerates the card layouts the SDK can build. Each constant carries the fully qualified name of
 * a card class, the name of a creator class, a build-type string and, for the "custom" cards, a
 * layout resource ID. Constants declared without arguments carry nulls and a layout ID of -1.
 * Constants cross Parcels as their ordinal only, so both the writing and the reading side must
 * agree on the order of the declarations.
 */
package com.meizu.flyme.quickcardsdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.flyme.quickcardsdk.R;
import com.meizu.flyme.quickcardsdk.card.style.basic.ImageCard;
import com.meizu.flyme.quickcardsdk.card.style.basic.OneRowMultiColumnCard;
import com.meizu.flyme.quickcardsdk.card.style.basic.OneRowOneColumnCard;
import com.meizu.flyme.quickcardsdk.card.style.basic.ThreeRowOneColumnCard;
import com.meizu.flyme.quickcardsdk.card.style.basic.TowRowFourColumnCard;
import com.meizu.flyme.quickcardsdk.card.style.extension.CustomCard;
import com.meizu.flyme.quickcardsdk.card.style.extension.LimitLengthNewsCard;
import com.meizu.flyme.quickcardsdk.card.style.extension.MultiRowCard;
import com.meizu.flyme.quickcardsdk.card.style.extension.WellCard;
import com.meizu.flyme.quickcardsdk.view.entity.creator.basic.ColumnCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.basic.ImageCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.basic.RowCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.BigIconCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.BrowserRecommendCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.GameLargeImageCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.GameOverCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiBannerCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiGameColorCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiLimitRanksCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiRecentUsedCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiSlideRecommendCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.MultiTwoImageCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.SlideSlipWithBgCreator;
import com.meizu.flyme.quickcardsdk.view.entity.creator.extension.SlideSlipWithoutBgCreator;

import java.io.Serializable;

/**
 * Several constants map to identical values. For example, the three ONE_ROW_..._SQUARE entries all
 * give OneRowMultiColumnCard, ColumnCreator and "column_square", so code that must tell them apart
 * has to compare the constant itself, not its fields.
 */
public enum CardType implements Parcelable, Serializable {
    /**
     * NULL, MULTI_LIMITLESS_BOTTOM and MULTI_FIND_LIMITLESS_BOTTOM use the no-argument
     * constructor, so their three name getters return null and getLayoutID returns -1.
     */
    NULL,
    ONE_ROW_FOUR_COLUMN_SQUARE(OneRowMultiColumnCard.class, ColumnCreator.class, "column_square"),//一行4小窗口
    ONE_ROW_THREE_COLUMN_SQUARE(OneRowMultiColumnCard.class, ColumnCreator.class, "column_square"),//一行3小窗口
    ONE_ROW_TWO_COLUMN_SQUARE(OneRowMultiColumnCard.class, ColumnCreator.class, "column_square"),//一行2小窗口
    TWO_ROW_FOUR_COLUMN_SQUARE(TowRowFourColumnCard.class, ColumnCreator.class, "column_square"),//二行4小窗口
    ONE_ROW_FOUR_COLUMN_RECTANGLE(OneRowMultiColumnCard.class, ColumnCreator.class, "column_rectangle"),//一行4长方形窗口
    ONE_ROW_ONE_COLUMN_LEFT(OneRowOneColumnCard.class, RowCreator.class, "row_left"),//一行单窗口
    THREE_ROW_ONE_COLUMN_LEFT(ThreeRowOneColumnCard.class, RowCreator.class, "row_left"),//三行推荐
    THREE_ROW_ONE_COLUMN_RIGHT(ThreeRowOneColumnCard.class, RowCreator.class, "row_left"),
    IMAGE_TYPE(ImageCard.class, ImageCreator.class, "image"),//图片
    GAME_RIGHT_OVER(CustomCard.class, GameOverCreator.class, "custom", R.layout.entity_game_over_right_view),//游戏结束右滑卡片
    GAME_LARGE_IMAGE(CustomCard.class, GameLargeImageCreator.class, "custom", R.layout.entity_game_large_image_view),//游戏结束点击大图卡片
    /**
     * It still occupies an ordinal even though it carries no values, and removing it would shift
     * every later ordinal written into a Parcel.
     */
    MULTI_LIMITLESS_BOTTOM,
    MULTI_RANK_LIMITLESS_BOTTOM(CustomCard.class, MultiLimitRanksCreator.class, "custom", R.layout.multi_limit_less_ranks_layout),//大排行
    MULTI_FIND_LIMITLESS_BOTTOM,
    MULTI_BANNER(CustomCard.class, MultiBannerCreator.class, "custom", R.layout.entity_multi_banner_view), //banner卡片
    MULTI_LENGTH_COLUMN_NEWS(LimitLengthNewsCard.class, RowCreator.class, "row_news"),//资讯卡片
    MULTI_WELL(WellCard.class, ColumnCreator.class, "column_well"),
    MULTI_TWO_IMAGE(CustomCard.class, MultiTwoImageCreator.class, "custom", R.layout.multi_two_image_view),
    MULTI_GAME_COLOR(CustomCard.class, MultiGameColorCreator.class, "custom", R.layout.multi_game_color_view),
    MULTI_RECENT(CustomCard.class, MultiRecentUsedCreator.class, "custom", R.layout.multi_recent_used_view),//近期使用卡片
    MULTI_SLIDE_RECOMMEND(CustomCard.class, MultiSlideRecommendCreator.class, "custom", R.layout.multi_slide_recommend_layout), //游戏横向推荐卡片
    BROWSER_ROW_RECOMMEND(CustomCard.class, BrowserRecommendCreator.class, "custom", R.layout.browser_row_recommend_view),
    SLIDE_SLIP_WITHOUT_BG(CustomCard.class, SlideSlipWithoutBgCreator.class, "custom", R.layout.slide_slip_without_bg_view),//无背景的游戏横向卡片
    SLIDE_SLIP_WITH_BG(CustomCard.class, SlideSlipWithBgCreator.class, "custom", R.layout.slide_slip_with_bg_view),//有背景的游戏横向卡片
    WELL2(WellCard.class, ColumnCreator.class, "column_well2"),
    BIG_ICON(CustomCard.class, BigIconCreator.class, "custom", R.layout.big_icon_item_view),
    MULTI_ROW_MULTI_COLUMN(MultiRowCard.class, ColumnCreator.class, "multi_row"),
    ;

    private static final long serialVersionUID = 65165684884682L;
    private String mCardClassName;
    private String mCreatorClassName;
    private String mBuildType;
    /**
     * Only the four-argument constructor overwrites this, and every "custom" build type here uses
     * that constructor. So IMAGE_TYPE keeps -1, while GAME_RIGHT_OVER holds its layout resource.
     */
    private int mLayoutID = -1;

    CardType() {

    }

    /**
     * Stores Class.getName() strings rather than Class objects, so the fields hold fully qualified
     * names. A null class argument would throw while the enum is being initialised.
     */
    CardType(Class cardClass, Class creatorClass, String buildType) {
        this.mCardClassName = cardClass.getName();
        this.mCreatorClassName = creatorClass.getName();
        this.mBuildType = buildType;
    }

    /**
     * Same as the three-argument form plus a layout resource ID. Only constants whose build type
     * is "custom" use it.
     */
    CardType(Class cardClass, Class creatorClass, String buildType, int layoutID) {
        this.mCardClassName = cardClass.getName();
        this.mCreatorClassName = creatorClass.getName();
        this.mBuildType = buildType;
        this.mLayoutID = layoutID;
    }


    public String getCardClassName() {
        return mCardClassName;
    }

    public String getCreatorClassName() {
        return mCreatorClassName;
    }

    public String getBuildType() {
        return mBuildType;
    }

    /**
     * A value of -1 marks a constant built without a layout resource.
     */
    public int getLayoutID() {
        return mLayoutID;
    }


    /**
     * Reverses writeToParcel by reading one int and indexing values() with it. An int outside 0 to
     * values().length - 1 throws ArrayIndexOutOfBoundsException. A sender whose constants are
     * declared in a different order gets a different constant back.
     */
    public static final Parcelable.Creator<CardType> CREATOR = new Parcelable.Creator<CardType>() {
        @Override
        public CardType createFromParcel(Parcel source) {
            return CardType.values()[source.readInt()];
        }

        @Override
        public CardType[] newArray(int size) {
            // Only allocates the array, so every element starts as null.
            return new CardType[size];
        }
    };

    @Override
    public int describeContents() {
        // Only an int is written and no file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR restores the constant from its ordinal
        dest.writeInt(ordinal());
    }
}
