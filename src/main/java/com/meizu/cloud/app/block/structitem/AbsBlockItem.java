package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.Blockable;

/**
 * One row of a block page. style picks the layout that shows it; 63 is the common style that the
 * row items keep unless they set their own.
 */
public class AbsBlockItem implements Blockable {
    public int style = 63;
    public int blockId;
    public int childSize;
    public boolean needExtraMarginTop;
    public int extraMarginTop;
    public boolean showDivider;
    public boolean isAnim;
    public int animIndex;
    public boolean mIsLastItemInAppBlock;
    public boolean mIsLastItemInGameBlock;
    public boolean needModifyMarginTopF6;

    /**
     * The row's own class, which list adapters use as its view type key.
     */
    @Override
    public Class getBlockClass() {
        return getClass();
    }
}
