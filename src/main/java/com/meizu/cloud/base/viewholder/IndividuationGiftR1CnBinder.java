/*
 * Binds gift block items to view holders in a multitype list. Holders are created from the gift
 * layout and receive the source-app tag and view controller given at construction. On each bind,
 * the item's app id is stored as the holder's giftType before the holder is updated.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.IndividuationGiftVO;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class IndividuationGiftR1CnBinder extends ItemViewBinder<IndividuationGiftVO, IndividuationGiftR1CnItemVH> {

    private ViewController viewController;
    private String fromApp;

    public IndividuationGiftR1CnBinder(ViewController viewController,String fromApp) {
        this.viewController = viewController;
        this.fromApp = fromApp;
    }

    @NonNull
    @Override
    public IndividuationGiftR1CnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the list adds the view to the parent itself.
        View view = inflater.inflate(R.layout.individuation_gift_r1_cn_item, parent, false);
        return new IndividuationGiftR1CnItemVH(view, fromApp,viewController);
    }

    @Override
    public void onBindViewHolder(@NonNull IndividuationGiftR1CnItemVH holder, @NonNull IndividuationGiftVO item, int position) {
        // Assigned before update(), so the holder already carries the current item's app id while
        // rendering.
        holder.giftType = item.app_id;
        holder.update(item);
    }
}
