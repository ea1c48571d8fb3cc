/*
 * Binds a block that shows its app entries in a nested RecyclerView through a MultiTypeAdapter,
 * with entries drawn by IndieGameRow1ColnItemViewBinder. configureRecyclerView prepares the list
 * once: it sets padding and spacing and registers the binder. updateRecyclerView then runs on each
 * bind. On the first bind it fills the adapter and attaches a scroll handler that stores the first
 * visible position in the bound item's curPos. On later binds it diffs the new entries against the
 * previous list. updateBtnSate looks for entries on screen whose name or package matches and asks
 * their view holders to redraw the install button.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.IndieGameRow1ColnItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.RecyclerViewFirstVisibleItemScrollHandler;
import com.meizu.cloud.app.utils.diffcallback.IndieGameNormalDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.common.R;
import com.meizu.util.WindowUtil;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class IndieGameRow1ColnVH extends CommonRownColnVH<IndieGameRow1ColnItem> {

    private ViewController viewController;
    private IndieGameRow1ColnItemViewBinder itemViewBinder;
    /**
     * The list last given to the adapter; it is the "old" side of the next diff, so it must always
     * be the same list the adapter shows.
     */
    private List<AppStructItem> data;
    /**
     * The item from the latest bind; the scroll callback reads this field rather than capturing an
     * item, so curPos is written to whichever item is bound now, not the one bound when the
     * handler was attached.
     */
    private IndieGameRow1ColnItem indieGameRow1ColnItem;
    /**
     * Guards the one-time padding change and binder wiring; the top padding is added to the
     * current value, so running it on every bind would grow the padding each time.
     */
    private boolean initializeForOnce;

    public IndieGameRow1ColnVH(View itemView, @NonNull Context context, @NonNull ViewController viewController,
            @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
        this.viewController = viewController;
    }

    /**
     * Reuses the holder kept in the view's tag, so one view never gets two holders; a new holder
     * is created and tagged only when the tag is empty.
     */
    public static IndieGameRow1ColnVH create(View view, @NonNull Context context,
            @NonNull ViewController viewController,
            @NonNull RecyclerView.LayoutManager layoutManager) {
        IndieGameRow1ColnVH holder = (IndieGameRow1ColnVH) view.getTag();
        if (holder == null) {
            holder = new IndieGameRow1ColnVH(view, context, viewController, layoutManager);
            view.setTag(holder);
        }
        return holder;
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        // Only the left padding is cleared; top, right and bottom keep their current values.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());
        // The spacing is 8dp converted to pixels for this screen, and the list publish padding
        // dimension is passed for both remaining arguments.
        recyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtil.dip2px(context, 8),
                context.getResources().getDimensionPixelSize(R.dimen.mz_list_publish_padding),
                context.getResources().getDimensionPixelSize(R.dimen.mz_list_publish_padding)));
        // The binder survives repeated configure calls, so the same instance is registered again
        // and keeps its earlier wiring.
        if (itemViewBinder == null) {
            itemViewBinder = new IndieGameRow1ColnItemViewBinder(context);
        }
        adapter.register(AppStructItem.class, itemViewBinder);
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, IndieGameRow1ColnItem item) {
        if (recyclerView == null || adapter == null || item == null
                || item.appStructItems == null) {
            return;
        }
        // Needs configureRecyclerView to have created the binder first; until then this block is
        // skipped and the flag stays false, so it is tried again on the next bind.
        if (itemViewBinder != null && !initializeForOnce) {
            if (item.needExtraMarginTop) {
                // Extra top padding is added on top of the existing padding, for example existing
                // 10px plus the 16 margin dimension.
                recyclerView.setPadding(
                        0,
                        recyclerView.getPaddingTop() + getContext().getResources().getDimensionPixelSize(
                                com.ruiwei.rv.gamecenter.R.dimen.block_welfare_common_margin_16),
                        recyclerView.getPaddingRight(),
                        recyclerView.getPaddingBottom());
            }
            itemViewBinder.viewController(viewController)
                    .onChildClickListener(onChildClickListener);
            initializeForOnce = true;
        }
        indieGameRow1ColnItem = item;
        for (AppStructItem appStructItem : item.appStructItems) {
            // Every entry is stamped with this row's adapter position, so each click or statistic
            // can tell which row it came from.
            appStructItem.pos_ver = getAdapterPosition();
        }
        // 首次
        if (adapter.getData().isEmpty()) {
            // The adapter is empty, so this is the first bind. The same list reference is kept in
            // data and given to the adapter, so the next diff compares against what is on screen.
            data = item.appStructItems;
            adapter.setData(item.appStructItems);
            // The scroll handler is attached only once, here. Later binds only swap the list and
            // reuse this handler.
            RecyclerViewFirstVisibleItemScrollHandler.attach(recyclerView, adapter,
                    new RecyclerViewFirstVisibleItemScrollHandler.IListCurPosModifier() {
                        @Override
                        public void updateListCurPos(int position) {
                            if (indieGameRow1ColnItem != null) {
                                indieGameRow1ColnItem.curPos = position;
                            }
                        }
                    });
            // Returning here avoids diffing the list against itself on the first bind.
            return;
        }
        // On later binds, the adapter is updated from the difference between the old and new lists
        // instead of a full reset.
        notifyDataChanged(adapter, item.appStructItems);
    }

    /**
     * If data is null or empty, this does nothing and the adapter keeps its old entries. Otherwise
     * the diff result is dispatched first, then the new list becomes both the baseline and the
     * adapter's data.
     */
    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<AppStructItem> cur) {
        if (data != null && data.size() > 0) {
            // IndieGameNormalDiffCallback decides which entries count as the same; for example, 3
            // old and 4 new entries with 3 matches dispatch a single insert.
            DiffUtil.DiffResult diffResult = DiffUtil
                    .calculateDiff(new IndieGameNormalDiffCallback(data, cur));
            diffResult.dispatchUpdatesTo(adapter);
            data = cur;
            adapter.setData(data);
        }
    }


    @Override
    public void updateBtnSate(String packageName) {
        super.updateBtnSate(packageName);
        // The parent's update runs even when this method then returns early.
        if (TextUtils.isEmpty(packageName) || data.size() == 0 || viewController == null) {
            return;
        }

        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView == null) {
            return;
        }
        // Only a LinearLayoutManager is handled; with any other layout manager no button is
        // refreshed.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            // Math.max turns a -1 "no position" into 0. If lastVisible is also -1, the loop does
            // not run; for first 2 and last 4 it checks positions 2, 3 and 4.
            for (int i = Math.max(firstVisible, 0); i <= lastVisible; i++) {
                AppStructItem app = data.get(i);
                if (app == null) {
                    continue;
                }
                // An entry matches when either its name or its package_name equals the given
                // string.
                if (packageName.equals(app.name) || packageName.equals(app.package_name)) {
                    RecyclerView.ViewHolder vh = recyclerView
                            .findViewHolderForAdapterPosition(i);
                    // The holder for a position can be null or of another type, for example while
                    // laid out off screen; such positions are skipped.
                    if (vh instanceof IndieGameRow1ColnItemViewBinder.IndieGameRow1ColnItemVH) {
                        ((IndieGameRow1ColnItemViewBinder.IndieGameRow1ColnItemVH) vh)
                                .updateBtnSate(app);
                    }
                }
            }
        }
    }
}
