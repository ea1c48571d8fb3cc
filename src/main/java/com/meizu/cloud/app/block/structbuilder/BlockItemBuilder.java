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
import com.meizu.cloud.base.viewholder.VideoCol2VH;
import com.ruiwei.rv.gamecenter.R;

/**
 * The block layout that draws a row of the given style (the row item's style is the view type).
 * Styles without a layout here give null.
 */
public class BlockItemBuilder {

    public static AbsBlockLayout build(int style, ViewGroup parent) {
        switch (style) {
            case 0:
            case 10000:
            case 10001:
                return new TitleBlockLayout(parent);
            case 6:
                return new HolderBlockLayout(R.layout.category_item_view_f7, CategoryTag6VH::new);
            case 7:
                return new HolderBlockLayout(R.layout.block_grid_layout, CategoryGridVH::new);
            case 9:
                return new AdBigBlockLayout();
            case 11:
                return new Row1Col4VerBlockLayout();
            case 15:
                return new IconTitleBlockLayout();
            case 17:
                return new Row1Col3VerF6BlockLayout();
            case 18:
                return new HolderBlockLayout(R.layout.block_video_col2_layout, VideoCol2VH::new);
            case 19:
                return new HolderBlockLayout(R.layout.block_video_col1_layout, VideoCol1VH::new);
            case 20:
                return new GameBacktopLayout();
            case 21:
                return new BlockDividerViewLayout();
            case 23:
                return new SingleRowMesBlockLayout();
            case 24:
                return new CloseBetaBlockLayout();
            case 25:
                return new Row1Col1F6BlockLayout();
            case 29:
                return new AdAppSmallF6BlockLayout();
            case 30:
                return new AdAppMiddleF6BlockLayout();
            case 31:
                return new Row1Col3VerF6WithBgBlockLayout();
            case 33:
                return new NewsBlockLayout();
            case 34:
                return new GirlFeedImagesBlockLayout();
            case 36:
                return new Row1Col3VerF6NoBgBlockLayout();
            case 39:
                return new GameCSLiveAllZoneBLockLayout(parent);
            case 40:
                return new CSLiveRow2Col2BlockLayout();
            case 44:
                return new GameCSLiveRecentCacheF7BlockLayout();
            case 45:
                return new CsLiveTabAdBlockLayout();
            case 49:
                return new AdAppBigBlockLayout();
            default:
                return null;
        }
    }
}
