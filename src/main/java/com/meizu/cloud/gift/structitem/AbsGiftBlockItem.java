/*
 * Shared display flags for a gift list row; style holds a view-type number.
 */
package com.meizu.cloud.gift.structitem;

public class AbsGiftBlockItem {
    public boolean showDivider = true;
    public int style = 0;
    public boolean needExtraMarginTop = false;
    public boolean needExtraMargintBottom = false;
    public boolean is_uxip_exposured;
}
