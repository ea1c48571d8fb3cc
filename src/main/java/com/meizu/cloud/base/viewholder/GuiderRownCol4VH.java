/*
 * Hosts a four-column grid of guider apps inside one block row, using the RecyclerView and adapter
 * managed by CommonRownColnVH. configureRecyclerView sets padding and the grid decoration.
 * updateRecyclerView normalizes the block's list with FormatUtil.ceilArrayList for four columns
 * and stamps each item's row position. It fills the adapter only while the adapter is empty, and
 * at that point posts the whole list as one SelectGuiderAppEvent.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.GuiderRnC4F8Block;
import com.meizu.cloud.app.event.SelectGuiderAppEvent;
import com.meizu.cloud.app.request.structitem.RecommendAppStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.RownColnItemDecoration;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;

import flyme.support.v7.widget.RecyclerView;

public class GuiderRownCol4VH extends CommonRownColnVH<GuiderRnC4F8Block> {

    public GuiderRownCol4VH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter multiTypeAdapter) {
        // Sets 10dp padding on the left and right, and adds 9dp to whatever bottom padding the
        // layout already gave.
        recyclerView.setPadding(WindowUtil.dip2px(context, 10.0F),
                recyclerView.getPaddingTop(),
                WindowUtil.dip2px(context, 10.0F),
                recyclerView.getPaddingBottom() + WindowUtil.dip2px(context, 9.0F));
        setUpItemDecoration(recyclerView);
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, GuiderRnC4F8Block block) {
        if (recyclerView == null || adapter == null || block == null || block.appStructItems == null) {
            return;
        }

        // The result is written back into the block, so later binds start from the normalized
        // list.
        block.appStructItems = FormatUtil.ceilArrayList(block.appStructItems, 4);

        for (RecommendAppStructItem item : block.appStructItems) {
            // pos_ver is 1-based: a holder at adapter position 2 stamps 3 on every item.
            item.pos_ver = getAdapterPosition() + 1;
        }

        // Only the first bind loads data. Later binds leave the adapter's list, and so the users'
        // selections, untouched, although pos_ver is still re-stamped.
        if (adapter.getData().isEmpty()) {
            adapter.setData(block.appStructItems);
            adapter.notifyDataSetChanged();
            SelectGuiderAppEvent event = new SelectGuiderAppEvent(block.appStructItems);
            Bus.get().post(event);
        }
    }

    private void setUpItemDecoration(RecyclerView recyclerView) {
        // Four columns with spacing values of 6dp and 18dp.
        recyclerView.addItemDecoration(new RownColnItemDecoration(4,
                WindowUtil.dip2px(context, 6.0F), WindowUtil.dip2px(context, 18.0F), false));
    }
}
