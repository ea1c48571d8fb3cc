/*
 * Shows a horizontal list of activity entries inside one row of an outer list, choosing for each
 * entry between a normal binder and a subscribe binder. configureRecyclerView registers both
 * binders on the inner adapter. updateRecyclerView then gives them the click listener and view
 * controller, stamps each entry with this row's position and diffs the new list into the adapter.
 * The data field mirrors what the adapter shows, so updateBtnSate can map visible inner positions
 * back to entries and refresh only the matching buttons.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.ActivityRownCol1Item;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.ActivityStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.diffcallback.ActivityDiffCallback;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.app.utils.multitype.linker.ClassLinker;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ActivitySingleVH extends CommonRownColnVH<ActivityRownCol1Item> {

    /**
     * Last list pushed to the adapter; it starts empty, so updateBtnSate returns early until the
     * first update has run.
     */
    private List<ActivityStructItem> data = new ArrayList<>();
    /**
     * Both binders are created in registerMultiTypeViewHolder, and their listener and controller
     * are filled in later by updateRecyclerView.
     */
    private ActivitySingleBinder normal;
    private ActivitySingleSubscribeBinder subscribe;

    private ViewController viewController;

    public ActivitySingleVH(View itemView, @NonNull Context context, @NonNull ViewController controller,
    @NonNull RecyclerView.LayoutManager manager) {
        super(itemView, context, manager);
        viewController = controller;
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter mAdapter) {
        // Clears only the left padding and keeps the top, right and bottom values the view already
        // has.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        registerMultiTypeViewHolder(mAdapter);
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter mAdapter, ActivityRownCol1Item item) {
        // A missing or empty entry list returns here and leaves the adapter's current contents in
        // place rather than clearing them.
        if (recyclerView == null || mAdapter == null || item == null || item.appStructItems == null || item.appStructItems.size() <= 0) {
            return;
        }
        // The listener and controller are set only when either one is still missing, so rebinding
        // the row does not reassign them each time.
        if (normal != null && (normal.getOnChildClickListener() == null || normal.getViewController() == null)) {
            normal.setOnChildClickListener(onChildClickListener);
            normal.setViewController(viewController);
        }
        if (subscribe != null && (subscribe.getOnChildClickListener() == null || subscribe.getViewController() == null)) {
            subscribe.setOnChildClickListener(onChildClickListener);
            subscribe.setViewController(viewController);
        }
        // Every entry records the outer row's adapter position, e.g. a row at position 3 gives
        // pos_ver 3 to each of its entries.
        for (ActivityStructItem i : item.appStructItems) {
            i.pos_ver = getAdapterPosition();
        }
        notifyDataChanged(mAdapter, item.appStructItems);
    }

    /**
     * The diff must run before setData, because it reads the old list from the adapter; the change
     * notifications it dispatches describe the move from that list to newList.
     */
    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<ActivityStructItem> newList) {
        DiffUtil.DiffResult diffResult =
        DiffUtil.calculateDiff(new ActivityDiffCallback((List<ActivityStructItem>) adapter.getData(), newList));
        diffResult.dispatchUpdatesTo(adapter);
        this.data = newList;
        adapter.setData(this.data);
    }

    @Override
    public void updateBtnSate(String packageName) {
        super.updateBtnSate(packageName);
        if (TextUtils.isEmpty(packageName) || data.size() == 0 || viewController == null || getRecyclerView() == null) {
            return;
        }
        if (getRecyclerView().getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager)getRecyclerView().getLayoutManager();
            int startIndex = layoutManager.findFirstVisibleItemPosition();
            int endIndex = layoutManager.findLastVisibleItemPosition();
            // Walks only the visible inner positions; a negative first position means nothing to
            // walk and skips the loop.
            while (startIndex >= 0 && startIndex <= endIndex) {
                AppUpdateStructItem structItem = data.get(startIndex).gameInfo;
                // An entry matches when either its name or its package_name equals the given
                // string.
                if (structItem != null && (packageName.equals(structItem.name) || packageName.equals(structItem.package_name))) {
                    RecyclerView.ViewHolder holder =
                    getRecyclerView().findViewHolderForAdapterPosition(startIndex);
                    // A holder that is not currently bound comes back null and fails both
                    // instanceof checks. Normal holders get the matched struct item, while
                    // subscribe holders refresh their button from their own state.
                    if (holder instanceof ActivitySingleBinder.ActivitySingleItemVH) {
                        ((ActivitySingleBinder.ActivitySingleItemVH) holder).updateBtnSate(structItem);
                    } else if (holder instanceof ActivitySingleSubscribeBinder.ActivitySingleSubscribeItemVH) {
                        ((ActivitySingleSubscribeBinder.ActivitySingleSubscribeItemVH) holder).updateButton();
                    }
                }
                ++startIndex;
            }
        }
    }

    private void registerMultiTypeViewHolder(@NonNull MultiTypeAdapter mAdapter) {
        if (normal == null) {
            normal = new ActivitySingleBinder();
        }
        if (subscribe == null) {
            subscribe = new ActivitySingleSubscribeBinder();
        }
        mAdapter.register(ActivityStructItem.class)
        .to(normal, subscribe)
        .withClassLinker(new ClassLinker<ActivityStructItem>() {
            @NonNull
            @Override
            public Class<? extends ItemViewBinder<ActivityStructItem, ?>> index(@NonNull ActivityStructItem item) {
                // Entries whose gameInfo has version_status equal to SUBSCRIBE_TYPE use the
                // subscribe binder; any other entry, including one with null gameInfo, uses the
                // normal binder.
                if (item.gameInfo != null &&
                item.gameInfo.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
                    return ActivitySingleSubscribeBinder.class;
                }
                return ActivitySingleBinder.class;
            }
        });
    }

}
