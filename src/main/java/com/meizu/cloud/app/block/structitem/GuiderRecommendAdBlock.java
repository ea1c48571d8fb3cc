/*
 * Pairs one recommended app with a slogan string, both taken from the constructor, in a block of
 * style 208.
 */
package com.meizu.cloud.app.block.structitem;

import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;

public class GuiderRecommendAdBlock extends AbsBlockItem {
    public RecommendAppStructItem app;
    public String guiderSlogan;

    public GuiderRecommendAdBlock(RecommendAppStructItem app, String guiderSlogan) {
        this.style = 208;
        this.app = app;
        this.guiderSlogan = guiderSlogan;
    }
}
