package com.meizu.cloud.app.block.structitem;

/**
 * One row of a block page. style picks the layout that shows it; 63 is the common style that the
 * row items keep unless they set their own.
 */
public class AbsBlockItem {
    public int style = 63;
    public int blockId;
    public int childSize;
    public boolean needExtraMarginTop;
    public int extraMarginTop;
    public boolean showDivider;
    public boolean isAnim;
}
