/*
 * Block item holding two GameArticleStructItem fields, gameInfo1 and gameInfo2, with style 18.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.GameArticleStructItem;

public class VideoCol2Item extends AbsBlockItem {

    public VideoCol2Item() {
        style = 18;

    }
    public GameArticleStructItem gameInfo1, gameInfo2;
}
