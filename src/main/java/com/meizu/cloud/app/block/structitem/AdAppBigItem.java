/*
 * Wraps one large app-ad struct item and picks its style from that item's version status, with two
 * more setters for fixed styles 74 and 92.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.block.requestitem.AppAdBigStructItem;
import com.meizu.cloud.app.utils.Constants;

public class AdAppBigItem extends AbsBlockItem {
    public int pos;
    public AppAdBigStructItem mAppAdBigStructItem;
    public AdAppBigItem(){
        style=49;
        needExtraMarginTop = false;
    }
    /**
     * Sets style 50 when version_status equals SUBSCRIBE_TYPE and 49 for any other value; with no
     * item set it also falls back to 49 rather than reading a null item.
     */
    public void setStyle(){
        if(mAppAdBigStructItem == null) {
            style = 49;
            return;
        }
        if(mAppAdBigStructItem.version_status == Constants.Subscribe.SUBSCRIBE_TYPE){
            style = 50;
        }else{
            style = 49;
        }
    }
    /**
     * Stores the item but sets no style, so call setStyle afterwards to derive one from it.
     */
    public AdAppBigItem(AppAdBigStructItem structItem){
        this.mAppAdBigStructItem = structItem;
    }

    /**
     * 独立游戏单个App样式
     */
    public void setIndieGameSingleStyle(){
        style = 74;
    }
    /**
     * F7视频大卡片样式
     */
    public void setVideoF7Style(){
        style = 92;
    }
}
