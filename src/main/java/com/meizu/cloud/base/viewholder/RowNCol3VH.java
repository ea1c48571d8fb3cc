/*
 * Shows a block's apps in a grid with a configurable column count (3 by default) through an
 * injected IAdapter. update() always gives the item to the adapter, but calls notifyDataSetChanged
 * only on the first bind or when the block id changes, and only while no animation is pending;
 * otherwise it redraws just the visible buttons. startAnim hands the animation to the adapter and
 * clears the item's isAnim flag, so a later update can take the full-refresh path. updateBtnSate
 * and notifyGlobalStateChanged find entries by name and redraw their holders.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meizu.cloud.app.adapter.GameBlockRowNCol3SubscribeAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RowNCol3Item;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.base.viewholder.callback.AppBlockCallback;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class RowNCol3VH extends BaseVH implements AppBlockCallback {

    private RowNCol3Item rowItem;
    private boolean isNotified = false;
    private MzRecyclerView recyclerView;
    private ViewController viewController;
    private IAdapter adapter;
    private static final int DEFAULT_COLUMN = 3;

    public RowNCol3VH(View root, Context context , ViewController viewController , IAdapter adapter){
        this(root, context, viewController, adapter, DEFAULT_COLUMN);
    }

    public RowNCol3VH(View root, Context context , ViewController viewController , IAdapter adapter , int span) {
        super(root , context);
        recyclerView = (MzRecyclerView) root.findViewById(R.id.recyclerView);
        this.viewController = viewController;
        this.adapter = adapter;
        // GridLayoutManager is a LinearLayoutManager subclass, so the instanceof check in
        // notifyJustBtn passes for this grid.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, span);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter.getRealAdapter());
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
    }

    public interface IAdapter{
        void notifyDataSetChanged();
        void setItems(RowNCol3Item rowNCol3Item);
        void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener);
        void updateBtn(RecyclerView.ViewHolder viewHolder , AppStructItem appStructItem , boolean isNotifyJustBtn);
        RecyclerView.Adapter getRealAdapter();
        void startAnim(MzRecyclerView recyclerView);
    }

    public void setData(RowNCol3Item data) {
        this.rowItem = data;
    }

    @Override
    public void update(AbsBlockItem childItem) {
        setAbsBlockItem(childItem);
        // childItem must be a non-null RowNCol3Item.
        RowNCol3Item item = (RowNCol3Item) childItem;
        adapter.setOnChildClickListener(onChildClickListener);
        // Items are set before the refresh decision, so the adapter holds the current data even
        // when only the buttons are redrawn.
        adapter.setItems(item);
        // rowItem is still the previous item at this point, because setData runs afterwards.
        // Example: on a first bind with isAnim false, a full notify runs; on a rebind with the
        // same blockId, or while isAnim is true, only notifyJustBtn runs.
        if(!item.isAnim && (!isNotified || rowItem.blockId != item.blockId)) {
            setData(item);
            adapter.notifyDataSetChanged();
            isNotified = true;
        }else{
            setData(item);
            notifyJustBtn();
        }
    }

    public void notifyJustBtn(){
        if(rowItem == null || rowItem.appStructItems.size() == 0 || viewController == null || recyclerView == null) return;
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstshowposition = layoutManager.findFirstVisibleItemPosition();
            int endshowposition = layoutManager.findLastVisibleItemPosition();
            // A negative first position means nothing is laid out. A visible range that runs past
            // the list makes the whole pass return.
            if(firstshowposition < 0 || firstshowposition >= rowItem.appStructItems.size() || endshowposition >= rowItem.appStructItems.size()) return;
            for(int i = firstshowposition; i<=endshowposition; i++){
                AppStructItem appStructItem = rowItem.appStructItems.get(i);
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                adapter.updateBtn(viewHolder , appStructItem , true);
            }
        }
    }


    @Override
    public void updateBtnSate(String packageName) {
        if(rowItem == null || TextUtils.isEmpty(packageName) || viewController == null) return ;
        List<AppStructItem> itemList = rowItem.appStructItems;
        for(int i = 0; i< itemList.size(); i++){
            // The first entry's version_status is checked on every pass; if it is not a subscribe
            // entry, nothing is redrawn. Matching holders are used as the subscribe adapter's
            // AppItemVH to reach their installBtn.
            if(itemList.get(0).version_status != Constants.Subscribe.SUBSCRIBE_TYPE){
                return;
            }
            if( itemList.get(i).name.equals(packageName) ) {
                GameBlockRowNCol3SubscribeAdapter.AppItemVH appItemVH = (GameBlockRowNCol3SubscribeAdapter.AppItemVH)recyclerView.findViewHolderForAdapterPosition(i);
                if(appItemVH != null)
                    viewController.changeViewDisplay(itemList.get(i), null , true , appItemVH.installBtn);
            }
        }

    }

    public void notifyGlobalStateChanged(String packageName){
        if(TextUtils.isEmpty(packageName) || rowItem == null || rowItem.appStructItems.size() == 0 || viewController == null || recyclerView == null) return;
        // Scans every entry, not only the visible ones; positions without a laid-out holder return
        // null and are skipped, and every matching entry is updated.
        for(int i = 0; i < rowItem.appStructItems.size(); i++) {
            if(rowItem.appStructItems.get(i).name.equals(packageName)) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                if(viewHolder != null) {
                    adapter.updateBtn(viewHolder, rowItem.appStructItems.get(i), false);
                }
            }
        }
    }

    @Override
    public void startAnim(AbsBlockItem absBlockItem) {
        adapter.startAnim(recyclerView);
        // Clearing isAnim lets the next update take the full-notify branch; this expects update to
        // have stored rowItem first.
        rowItem.isAnim = false;
    }
}
