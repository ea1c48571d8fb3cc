/*
 * Shows a horizontal, scrolling row of SpecialR1CnItem cards inside one row of an outer list. The
 * constructor builds the inner RecyclerView once, with a horizontal layout manager, spacing
 * decoration and its own SpecialR1CnAdapter. update swaps the adapter's data only when the block's
 * first element differs from the one already shown, and stamps each element with a one-based
 * vertical position. It then switches the top margin between a block dimension and the margin the
 * layout was inflated with. Child click listeners are forwarded to the inner adapter so that card
 * taps reach the same handler.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.adapter.SpecialR1CnAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.SpecialR1CnBlock;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.SpecialR1CnItem;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;

public class SpecialR1CnItemVH extends BaseVH {

    private MzRecyclerView recyclerView;
    private Context context;
    private SpecialR1CnAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SpecialR1CnBlock specialR1CnBlock;
    /**
     * The inflated top margin is captured so that update can restore it when no extra margin is
     * asked for.
     */
    private int defaultTopMargin;

    public SpecialR1CnItemVH(View itemView, @NonNull Context context) {
        super(itemView, context);
        this.context = context;
        recyclerView = itemView.findViewById(R.id.rv_horizontal);
        defaultTopMargin = ((ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams()).topMargin;
        layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtil.dip2px(context, 6),
                context.getResources().getDimensionPixelSize(R.dimen.mz_list_publish_padding),
                context.getResources().getDimensionPixelSize(R.dimen.mz_list_publish_padding)
          )
        );
        // With clipping off, cards can draw into the padding at the list's ends while scrolling.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        // Stops one multi-touch gesture from being split across two cards, so one card at a time
        // gets the touch.
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SpecialR1CnAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // Anything other than a SpecialR1CnBlock is ignored, and the current contents stay as they
        // are.
        if (absBlockItem == null || !(absBlockItem instanceof SpecialR1CnBlock)) return;

        // Only reload the adapter when the block's first item changed
        if (specialR1CnBlock == null ||
                specialR1CnBlock.data == null ||
                specialR1CnBlock.data.size() <= 0 ||
                absBlockItem instanceof SpecialR1CnBlock && ((SpecialR1CnBlock) absBlockItem).data == null ||
                ((SpecialR1CnBlock) absBlockItem).data.size() <= 0 ||
                !specialR1CnBlock.data.get(0).equals(((SpecialR1CnBlock) absBlockItem).data.get(0))) {
            // For example, if the previous block's first element equals the new block's first
            // element, the adapter keeps its data and the position stamps are left unchanged. A
            // differing first element, or no earlier block, reloads the data.
            adapter.setItems(absBlockItem);
            specialR1CnBlock = (SpecialR1CnBlock) absBlockItem;
            for (SpecialR1CnItem item : specialR1CnBlock.data) {
                // One-based position of this row in the outer list; for example, layout position 2
                // gives pos_ver 3.
                item.pos_ver = getLayoutPosition() + 1;
            }
        }
        // Both branches call setLayoutParams again, so a recycled holder never keeps the margin
        // from its previous block.
        if (absBlockItem.needExtraMarginTop) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            params.topMargin = (int) context.getResources().getDimension(R.dimen.block_margin_top);
            recyclerView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            params.topMargin = defaultTopMargin;
            recyclerView.setLayoutParams(params);
        }
    }

    @Override
    public void updateBtnSate(String schema) {

    }

    @Override
    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        super.setOnChildClickListener(onChildClickListener);
        // The base class and the inner adapter both get the listener, so nested cards report
        // clicks through it.
        adapter.setOnChildClickListener(onChildClickListener);
    }
}
