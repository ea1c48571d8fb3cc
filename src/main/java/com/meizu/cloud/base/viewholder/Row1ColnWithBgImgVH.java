/*
 * Adds a background image to the horizontal app row: once the base class has refreshed the list,
 * the row item's bgImg is loaded into the bg view.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1ColnItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.ImageUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class Row1ColnWithBgImgVH extends Row1ColnVH{

    private ImageView bgIv;

    public Row1ColnWithBgImgVH(View root, Context context, ViewController viewController, IAdapter adapter, int style, RecyclerView.RecycledViewPool recycledViewPool) {
        super(root, context, viewController, adapter, style, recycledViewPool);
        bgIv = (ImageView) root.findViewById(R.id.bg);
    }

    @Override
    public void update(AbsBlockItem childItem) {
        super.update(childItem);
        // A null item, or one that is not a Row1ColnItem, leaves the previous background in place.
        if(childItem == null){
            return;
        }
        if (childItem instanceof Row1ColnItem) {
            ImageUtil.load(((Row1ColnItem)childItem).bgImg, bgIv);
        }
    }

}
