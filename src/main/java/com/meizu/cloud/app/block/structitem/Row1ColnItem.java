/*
 * Block item with an app list, curPos starting at 0 and a bgImg string; the style starts at 46
 * with needExtraMarginTop, and each setter switches it to a fixed code.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.AppStructItem;

import java.util.ArrayList;
import java.util.List;

public class Row1ColnItem extends AbsBlockItem {

    public Row1ColnItem() {
        style = 46;
        needExtraMarginTop = true;
    }
    /**
     * The setters overwrite one another and the last call wins; for example, setImgType then
     * setSubscribeType leaves 47.
     */
    public void setSubscribeType() {
        style = 47;
    }
    public void setColorBgType() {
        style = 75;
    }
    public void setImgType() {
        style = 76;
    }
    public void setColorSubscribeBgType(){
        style = 77;

    }
    public void setImgSubscribeType(){
        style = 78;

    }
    public List<AppStructItem> appStructItems = new ArrayList<>();
    public int curPos = 0;
    public String bgImg;
}
