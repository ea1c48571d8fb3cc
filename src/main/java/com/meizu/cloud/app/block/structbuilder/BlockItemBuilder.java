package com.meizu.cloud.app.block.structbuilder;

import android.view.ViewGroup;

import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.block.structlayout.AdAppBigBlockLayout;
import com.meizu.cloud.app.block.structlayout.AdAppMiddleF6BlockLayout;
import com.meizu.cloud.app.block.structlayout.AdAppSmallF6BlockLayout;
import com.meizu.cloud.app.block.structlayout.AdBigBlockLayout;
import com.meizu.cloud.app.block.structlayout.BlockDividerViewLayout;
import com.meizu.cloud.app.block.structlayout.CSLiveRow2Col2BlockLayout;
import com.meizu.cloud.app.block.structlayout.GameCSLiveAllZoneBLockLayout;
import com.meizu.cloud.app.block.structlayout.CloseBetaBlockLayout;
import com.meizu.cloud.app.block.structlayout.CsLiveTabAdBlockLayout;
import com.meizu.cloud.app.block.structlayout.GameBacktopLayout;
import com.meizu.cloud.app.block.structlayout.GameCSLiveRecentCacheF7BlockLayout;
import com.meizu.cloud.app.block.structlayout.GirlFeedImagesBlockLayout;
import com.meizu.cloud.app.block.structlayout.HolderBlockLayout;
import com.meizu.cloud.app.block.structlayout.IconTitleBlockLayout;
import com.meizu.cloud.app.block.structlayout.NewsBlockLayout;
import com.meizu.cloud.app.block.structlayout.Row1Col1F6BlockLayout;
import com.meizu.cloud.app.block.structlayout.Row1Col3VerF6BlockLayout;
import com.meizu.cloud.app.block.structlayout.Row1Col3VerF6NoBgBlockLayout;
import com.meizu.cloud.app.block.structlayout.Row1Col3VerF6WithBgBlockLayout;
import com.meizu.cloud.app.block.structlayout.Row1Col4VerBlockLayout;
import com.meizu.cloud.app.block.structlayout.SingleRowMesBlockLayout;
import com.meizu.cloud.app.block.structlayout.TitleBlockLayout;
import com.meizu.cloud.base.viewholder.CategoryGridVH;
import com.meizu.cloud.base.viewholder.CategoryTag6VH;
import com.meizu.cloud.base.viewholder.VideoCol1VH;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.base.viewholder.VideoCol2VH;
import com.ruiwei.rv.gamecenter.R;

/**
 * The block layout that draws a row of the given style (the row item's style is the view type).
 * Styles without a layout here give null.
 */
public class BlockItemBuilder {

    public static AbsBlockLayout build(int style, ViewGroup parent) {
        switch (style) {
            case VHBuilder.BLOCK_TITLE_STYLE_WITH_PADDING:
            case VHBuilder.BLOCK_TITLE_STYLE_WITHOUT_PADDING:
            case VHBuilder.BLOCK_TITLE_STYLE_WITH_SHORT_PADDING:
                return new TitleBlockLayout(parent);
            case VHBuilder.BLOCK_CATEGORY_TAG6_STYLE:
                return new HolderBlockLayout(R.layout.category_item_view_f7, CategoryTag6VH::new);
            case VHBuilder.BLOCK_CATEGORY_GRID_STYLE:
                return new HolderBlockLayout(R.layout.block_grid_layout, CategoryGridVH::new);
            case VHBuilder.BLOCK_AD_BIG_STYLE:
                return new AdBigBlockLayout();
            case VHBuilder.BLOCK_COL4_APP_VER_STYLE:
                return new Row1Col4VerBlockLayout();
            case VHBuilder.BLOCK_ICON_TITLE_STYLE:
                return new IconTitleBlockLayout();
            case VHBuilder.BLOCK_COL3_APP_VER_STYLE:
                return new Row1Col3VerF6BlockLayout();
            case VHBuilder.BLOCK_VIDEO_COL2_STYLE:
                return new HolderBlockLayout(R.layout.block_video_col2_layout, VideoCol2VH::new);
            case VHBuilder.BLOCK_VIDEO_COL1_STYLE:
                return new HolderBlockLayout(R.layout.block_video_col1_layout, VideoCol1VH::new);
            case VHBuilder.BLOCK_BACKTOP:
                return new GameBacktopLayout();
            case VHBuilder.BLOCK_DIVIDER_VIEW_STYLE:
                return new BlockDividerViewLayout();
            case VHBuilder.BLOCK_SINGLE_ROW_MES_STYLE:
                return new SingleRowMesBlockLayout();
            case VHBuilder.BLOCK_CLOSE_BETA_STYLE:
                return new CloseBetaBlockLayout();
            case VHBuilder.BLOCK_ROW1_COL1_F6_STYLE:
                return new Row1Col1F6BlockLayout();
            case VHBuilder.BLOCK_BEST_F6_MIN_STYLE:
                return new AdAppSmallF6BlockLayout();
            case VHBuilder.BLOCK_BEST_F6_MIDDLE_STYLE:
                return new AdAppMiddleF6BlockLayout();
            case VHBuilder.BLOCK_COL3_APP_F6_BAK_VER_STYLE:
                return new Row1Col3VerF6WithBgBlockLayout();
            case VHBuilder.BLOCK_NEWS_STYLE:
                return new NewsBlockLayout();
            case VHBuilder.BLOCK_GIRL_IMAGES_STYLE:
                return new GirlFeedImagesBlockLayout();
            case VHBuilder.BLOCK_COL3_APP_F6_NO_BAK_VER_STYLE:
                return new Row1Col3VerF6NoBgBlockLayout();
            case VHBuilder.BLOCK_CS_LIVE_TAB_ZONES:
                return new GameCSLiveAllZoneBLockLayout(parent);
            case VHBuilder.BLOCK_CS_LIVE_2X2_VIDEOS:
                return new CSLiveRow2Col2BlockLayout();
            case VHBuilder.BLOCK_CS_LIVE_CACHE_ZONES:
                return new GameCSLiveRecentCacheF7BlockLayout();
            case VHBuilder.BLOCK_CS_LIVE_TAB_AD_STYLE:
                return new CsLiveTabAdBlockLayout();
            case VHBuilder.BLOCK_AD_VIDEO_STYLE:
                return new AdAppBigBlockLayout();
            default:
                return null;
        }
    }
}
