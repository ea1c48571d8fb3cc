/*
 * Block item wrapping one GameArticleStructItem under style code 19.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.GameArticleStructItem;

public class VideoCol1Item extends AbsBlockItem {
    public VideoCol1Item() {
        style = 19;
    }

    public GameArticleStructItem gameArticleInfo;

}
