/*
 * Shows one block row as a horizontally scrolling list of apps, driving a RecyclerView through an
 * injected IAdapter. The constructor sets up layout, spacing and side padding according to a
 * numeric style. update() records the new row item next to the previous one through setData, and
 * then isDiff decides whether the list goes to the adapter again. notifyJustBtn and
 * notifyGlobalStateChanged visit only the positions that are on screen and ask the adapter to
 * redraw each entry's button, so they do nothing until update has stored a row item.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.Row1ColnItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class Row1ColnVH extends BaseVH {

    private MzRecyclerView recyclerView;
    private Row1ColnItem oldRow1ColnItem;
    private Row1ColnItem row1ColnItem;

    protected Context appContext;

    private ViewController viewController;
    private LinearLayoutManager layoutManager;
    private IAdapter adapter;
    private boolean isNotifyed = false;

    public Row1ColnVH(View root, Context context , ViewController viewController , IAdapter adapter , int style , RecyclerView.RecycledViewPool recycledViewPool) {
        super(root, context);
        appContext = context;
        recyclerView = (MzRecyclerView) root.findViewById(R.id.rv_horizontal);
        // A shared pool lets several horizontal rows reuse item views; when none is given, the
        // list keeps its own pool.
        if(recycledViewPool != null)
            recyclerView.setRecycledViewPool(recycledViewPool);
        this.viewController = viewController;
        this.adapter = adapter;
        layoutManager = new LinearLayoutManager(root.getContext() , LinearLayoutManager.HORIZONTAL, false);
        // Five items are prefetched so that entries just off screen are ready when the row
        // scrolls.
        layoutManager.setInitialPrefetchItemCount(5);
        // styles 75 and 77 lay their items out without spacing
        if(style == 75 || style == 77)
            recyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtil.dip2px(context, 0f)));
        else
            recyclerView.addItemDecoration(new SpaceItemDecoration(WindowUtil.dip2px(context, 6f)));
        // A zero change duration makes redrawn items switch at once instead of cross-fading.
        recyclerView.getItemAnimator().setChangeDuration(0);
        // With clipping off, children can draw into the padded edges, so the first and last items
        // scroll under the side padding set below.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setMotionEventSplittingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter.getRealAdapter());
        // Side padding defaults to the platform list padding; styles 46 and 47 use 10dp and styles
        // 75 and 77 use 14dp, while top and bottom padding are kept.
        int margin=context.getResources().getDimensionPixelOffset(com.meizu.common.R.dimen.mz_list_publish_padding);
        if(style == 46||style == 47){
            margin= WindowUtil.dip2px(context, 10f);
        }else if(style == 75||style == 77){
            margin= WindowUtil.dip2px(context, 14f);
        }
        recyclerView.setPadding(margin, recyclerView.getPaddingTop(), margin, recyclerView.getPaddingBottom());
    }

    /**
     * The previous item is kept for isDiff. On the first call there is none, so the old and new
     * items are the same object, isDiff sees no change, and the first refresh is left to the
     * isNotifyed flag.
     */
    public void setData(Row1ColnItem data) {
        this.oldRow1ColnItem = this.row1ColnItem;
        if (oldRow1ColnItem == null) {
            oldRow1ColnItem = data;
        }
        this.row1ColnItem = data;
    }


    @Override
    public void update(AbsBlockItem childItem) {
        // The listener is passed on every bind, so clicks go to whichever listener this holder has
        // at the time.
        adapter.setOnChildClickListener(onChildClickListener);
        if (childItem instanceof Row1ColnItem) {
            setData((Row1ColnItem) childItem);
            if(oldRow1ColnItem != null && row1ColnItem != null) {
                // The list is pushed when it looks changed or when this holder has never notified.
                // Example: on the first bind old == new, so isDiff is false, but isNotifyed is
                // false, so the items are still set and notified.
                if (isDiff(row1ColnItem, oldRow1ColnItem)
                        || !isNotifyed
                        ) {
                    adapter.setItems(row1ColnItem.appStructItems);
                    adapter.notifyDataSetChanged();
                    isNotifyed = true;
                }
            }
        }
    }


    public void notifyJustBtn(){
        // Returns early when there is no row, the list is empty, or no controller has been given.
        if(row1ColnItem == null || row1ColnItem.appStructItems.size() == 0 || viewController == null || recyclerView == null) return;
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstshowposition = layoutManager.findFirstVisibleItemPosition();
            int endshowposition = layoutManager.findLastVisibleItemPosition();
            // findFirstVisibleItemPosition gives a negative value when nothing is laid out. The
            // whole pass is skipped if the visible range runs past the list; for example, with 4
            // items and positions 0..5 visible, nothing is updated.
            if(firstshowposition < 0 || firstshowposition >= row1ColnItem.appStructItems.size() || endshowposition >= row1ColnItem.appStructItems.size()) return;
            for(int i = firstshowposition; i<=endshowposition; i++){
                AppStructItem appStructItem = row1ColnItem.appStructItems.get(i);
                // The holder for a position that is not laid out can be null, and it is handed to
                // updateBtn as it is; true marks a button-only refresh.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                adapter.updateBtn(viewHolder , appStructItem , true);
            }
        }
    }

    @Override
    public void updateBtnSate(String packageName) {

    }

    /**
     * Only visible entries whose name or package_name equals packageName are redrawn, and false is
     * passed to updateBtn.
     */
    public void notifyGlobalStateChanged(String packageName){
        if(TextUtils.isEmpty(packageName) || row1ColnItem == null || row1ColnItem.appStructItems.size() == 0 || viewController == null || recyclerView == null) return;
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstshowposition = layoutManager.findFirstVisibleItemPosition();
            int endshowposition = layoutManager.findLastVisibleItemPosition();
            if(firstshowposition < 0 || endshowposition >= row1ColnItem.appStructItems.size()) return;
            for(int i = firstshowposition; i<=endshowposition; i++){
                AppStructItem appStructItem = row1ColnItem.appStructItems.get(i);
                if(appStructItem == null) continue;
                if(packageName.equals(appStructItem.name) || packageName.equals(appStructItem.package_name)) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    adapter.updateBtn(viewHolder, appStructItem, false);
                }
            }
        }
    }

    /**
     * Compares only the sizes and the first and last elements, and treats an empty new list as
     * changed. Example: [A,B,C] against [A,X,C] gives false, so a change in the middle alone does
     * not trigger a refresh.
     */
    private boolean isDiff(Row1ColnItem newRow1ColnItem, Row1ColnItem oldRow1ColnItem) {
        if(oldRow1ColnItem == null || newRow1ColnItem == null
                || oldRow1ColnItem.appStructItems.size() != newRow1ColnItem.appStructItems.size()
                    || newRow1ColnItem.appStructItems.size() == 0
                        || !newRow1ColnItem.appStructItems.get(0).equals(oldRow1ColnItem.appStructItems.get(0))
                            || !newRow1ColnItem.appStructItems.get(newRow1ColnItem.appStructItems.size() - 1).equals(oldRow1ColnItem.appStructItems.get(newRow1ColnItem.appStructItems.size() - 1))
                )
            return true;
        return false;
    }

    /**
     * Wraps the real RecyclerView adapter. getRealAdapter is attached once in the constructor, and
     * the other methods are called from update and the notify methods.
     */
    public interface IAdapter {
        int getViewHolderType();
        void notifyDataSetChanged();
        void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener);
        void setItems(List<AppStructItem> appItemStruct);
        void updateBtn(RecyclerView.ViewHolder viewHolder , AppStructItem appStructItem , boolean isNotifyJustBtn);
        RecyclerView.Adapter getRealAdapter();
    }
}
