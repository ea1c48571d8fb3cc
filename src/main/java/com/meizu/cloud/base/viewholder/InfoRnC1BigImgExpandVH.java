/*
 * Shows a block's InfoR1C1Item list in the nested RecyclerView and adapter supplied by
 * CommonRownColnVH. The constructor registers one InfoRnC1BigImgExpandBinder for that item type.
 * On each bind the adapter's list is replaced and fully redrawn only when the adapter is empty or
 * the sequence of app_id values has changed.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.InfoRnC1BigImgExpandBlock;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class InfoRnC1BigImgExpandVH extends CommonRownColnVH<InfoRnC1BigImgExpandBlock> {

    private InfoRnC1BigImgExpandBinder binder;


    public InfoRnC1BigImgExpandVH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
        if (binder == null) {
            binder = new InfoRnC1BigImgExpandBinder();
        }
        adapter.register(InfoR1C1Item.class, binder);
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, InfoRnC1BigImgExpandBlock rownColnBaseBlock) {

        // A null or empty block leaves the adapter and whatever it shows untouched.
        if (recyclerView == null
                || adapter == null
                || rownColnBaseBlock == null
                || rownColnBaseBlock.data == null
                || rownColnBaseBlock.data.size() <= 0) {
            return;
        }

        // When the app_id sequence matches, nothing is redrawn, so changes to other item fields
        // are not shown until an id or the list size changes.
        if (adapter.getData().isEmpty()
                || isDiff((List) adapter.getData(), rownColnBaseBlock.data)){
            adapter.setData(rownColnBaseBlock.data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true on a size mismatch or on the first index whose app_id differs (compared with
     * !=); for example ids [5, 7] against [5, 8] give true at index 1.
     */
    private boolean isDiff(List<InfoR1C1Item> items, List<InfoR1C1Item> blockData) {

        if (items.size() != blockData.size()) {
            return true;
        }

        for (int i = 0; i < blockData.size(); i++) {

            if (items.get(i).app_id != blockData.get(i).app_id) {
                return true;
            }
        }

        return false;
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
    }

    @Override
    protected boolean hasExtraPadding() {
        return false;
    }

}
