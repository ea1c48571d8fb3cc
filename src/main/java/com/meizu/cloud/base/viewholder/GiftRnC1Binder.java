/*
 * Binds RnC1GiftVO items in a multi-type list to GiftRnC1ItemVH rows, giving each new holder the
 * list's adapter plus the source string and view controller this binder was built with.
 */
package com.meizu.cloud.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.RnC1GiftVO;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.ruiwei.rv.gamecenter.R;

public class GiftRnC1Binder extends ItemViewBinder<RnC1GiftVO, GiftRnC1ItemVH> {

    private ViewController viewController;
    private String fromApp;

    public GiftRnC1Binder(ViewController controller, String from) {
        viewController = controller;
        fromApp = from;
    }

    @NonNull
    @Override
    public GiftRnC1ItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself.
        View root = inflater.inflate(R.layout.gift_rn_c1_item, parent, false);
        // getAdapter hands the holder the adapter it later uses to detect the last row in
        // setupDivider.
        return new GiftRnC1ItemVH(root, getAdapter(), fromApp, viewController);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftRnC1ItemVH holder, @NonNull RnC1GiftVO item, int position) {
        // appId is assigned before update runs; update itself does not read it.
        holder.appId = item.app_id;
        holder.update(item);
    }
}
