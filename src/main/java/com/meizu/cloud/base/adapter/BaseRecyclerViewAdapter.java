/*
 * Base RecyclerView adapter with an optional header row at view position 0, an optional footer at
 * the last position, and data rows in between. View positions are mapped to data indices by
 * subtracting one when the header is shown. The view type chosen for a position selects which
 * create and bind hook runs: non-negative types go to the abstract item hooks, and the negative
 * constants go to header, footer or top-3 hooks. BaseViewHolder forwards clicks and long clicks to
 * the adapter's listeners with the holder's adapter position.
 */
package com.meizu.cloud.base.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.base.viewholder.BaseVH;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<D> extends RecyclerView.Adapter<BaseVH> {

    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    /**
     * Starts as an empty list. swapData, setData and insertData can replace it with the caller's
     * list, stored by reference, or with null.
     */
    protected List<D> dataList = new ArrayList<>();
    protected boolean headerShown;
    protected boolean footerShown;
    private SparseIntArray blockPosition = new SparseIntArray();

    /**
     * Header, footer and top-3 use negative values so they never clash with item types, which are
     * 0 or more.
     */
    public static class VIEW_TYPE {
        public static final int HEADER = -1;
        public static final int FOOTER = -2;
        public static final int ITEM_TOP3 = -3;
        public static final int ITEM = 0;

        public static int getTypeCount() {
            return 3;
        }
    }

    public BaseRecyclerViewAdapter() {
    }

    public BaseRecyclerViewAdapter(List<D> dataList) {
        this.dataList = dataList;
    }

    public void swapData(List<D> dataList) {

        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Unlike swapData, this does not notify, so the caller must refresh the view.
     */
    public void setData(List<D> dataList) {
        this.dataList = dataList;
    }

    public void clearData() {
        if (this.dataList != null) {
            // Empties the list object itself, which any holder of that list will also see. No
            // notify is made.
            this.dataList.clear();
        }
    }
    //手动指定第一位
    public void insertDataToFirst(D item) {
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // The first item is replaced, not prepended. For example, [a, b] with x becomes [x, b],
        // while an empty list becomes [x].
        if (this.dataList.size() < 1) {
            this.dataList.add(item);
        } else {
            this.dataList.remove(0);
            this.dataList.add(0, item);
        }
        notifyDataSetChanged();
    }

    public void insertData(List<D> dataList) {
        // Appends and notifies only the new range. For example, 5 items plus 3 gives totalSize 8
        // and notifies range (5, 3). A null or empty current list is replaced by the caller's list
        // with a full refresh.
        if (this.dataList != null && this.dataList.size() >= 1) {
            this.dataList.addAll(dataList);
            int totalSize = this.dataList.size();
            int size = dataList.size();
            notifyItemRangeInserted(totalSize - size, size);
        } else {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @MainThread
    public void initBlockPosition() {
        if (dataList == null) {
            return;
        }
        for (int i = 0; i < dataList.size(); i++) {
            AbsBlockItem item = (AbsBlockItem) dataList.get(i);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 10 data items with both header and footer shown give 12.
        int itemCount = headerShown ? 1 : 0;
        itemCount += footerShown ? 1 : 0;
        if (this.dataList != null) {
            itemCount += this.dataList.size();
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerShown && position == 0) {
            return VIEW_TYPE.HEADER;
        } else if (footerShown && position == getItemCount() - 1) {
            return VIEW_TYPE.FOOTER;
        } else {
            return VIEW_TYPE.ITEM;
        }
    }

    /**
     * Whether the list may select and click the row at this position; all rows may by default.
     */
    public boolean isEnabled(int position) {
        return true;
    }

    public int getDataItemIndex(int viewPosition) {
        // With a header, view position 1 maps to data index 0. The footer position maps past the
        // end, so getDataItem returns null there.
        return headerShown ? viewPosition - 1 : viewPosition;
    }

    public D getDataItem(int index) {
        if (this.dataList != null && index >= 0 && index < this.dataList.size()) {
            return dataList.get(index);
        } else {
            return null;
        }

    }

    public D getDataItemByViewPosition(int viewPosition) {
        int index = getDataItemIndex(viewPosition);
        return getDataItem(index);
    }

    public int getDataItemCount() {
        if (this.dataList != null) {
            return this.dataList.size();
        } else {
            return 0;
        }
    }

    public List<D> getDataList() {
        return dataList;
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseVH holder = null;
        // ITEM_TOP3 is checked before the non-negative branch. Any other negative type, or a hook
        // that returns null (onCreateTop3ItemViewHolder does by default), ends in the exception
        // below.
        if (viewType == VIEW_TYPE.ITEM_TOP3) {
            holder = onCreateTop3ItemViewHolder(parent, viewType);
        } else if (viewType >= 0) {
            holder = onCreateItemViewHolder(parent, viewType);
        } else if (viewType == VIEW_TYPE.FOOTER) {
            holder = onCreateFooterViewHolder(parent);
        } else if (viewType == VIEW_TYPE.HEADER) {
            holder = onCreateHeaderViewHolder(parent);
        }
        if (holder == null) {

            throw new IllegalArgumentException("holder == null: " + getClass() + " viewType: " + viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The type is worked out again from the position rather than read from the holder.
        // Negative types other than the three constants are skipped without binding.
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE.ITEM_TOP3) {
            onBindTop3ItemViewHolder(holder, position);
        } else if (viewType >= 0) {
            onBindItemViewHolder(holder, position);
        } else if (viewType == VIEW_TYPE.FOOTER) {

            onBindFooterHolder(holder);
        } else if (viewType == VIEW_TYPE.HEADER) {

            onBindHeaderHolder(holder);
        }
    }

    public BaseVH onCreateHeaderViewHolder(ViewGroup parent) {
        // The default header and footer are empty Views. The one-argument BaseViewHolder
        // constructor attaches click and long-click listeners to them.
        return new BaseViewHolder(new View(parent.getContext()));
    }

    public BaseVH onCreateFooterViewHolder(ViewGroup parent) {
        return new BaseViewHolder(new View(parent.getContext()));
    }


    public void stopLoadingAnim() {

    }

    public void showFooter() {
        if (footerShown) return;
        footerShown = true;
        // After the flag is set, the footer's index is the new last position. For example, 10
        // items and no header put it at 10.
        notifyItemInserted(getItemCount() - 1);
    }

    public void hideFooter() {
        if (!footerShown) return;
        footerShown = false;
        // With the flag cleared, getItemCount is one smaller, so it equals the index the footer
        // had.
        notifyItemRemoved(getItemCount());
    }

    public void showHeader() {
        if (headerShown) return;
        headerShown = true;
        // A header shifts every row by one, so the whole list is refreshed rather than a single
        // insert.
        notifyDataSetChanged();
    }

    public void hideHeader() {
        if (!headerShown) return;
        headerShown = false;
        notifyDataSetChanged();
    }

    public void notifyHeaderChange(){
        // Only position 0 is refreshed, and only while a header is shown.
        if (headerShown)
        notifyItemChanged(0);
    }

    public boolean hasHeader() {
        return headerShown;
    }

    public boolean hasFooter() {
        return footerShown;
    }

    public abstract BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public BaseVH onCreateTop3ItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public abstract void onBindItemViewHolder(BaseVH holder, int position);

    public void onBindHeaderHolder(BaseVH holder) {
    }

    public void onBindFooterHolder(BaseVH holder) {
    }

    public void onBindTop3ItemViewHolder(BaseVH holder, int position) {

    }

    /**
     * Click positions come from getAdapterPosition, which counts the header, so listeners must use
     * getDataItemIndex to reach the data item.
     */
    public class BaseViewHolder extends BaseVH implements View.OnClickListener, View.OnLongClickListener {

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        public BaseViewHolder(View itemView, boolean isNeedListener) {
            super(itemView);
            if (isNeedListener) {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        public void setOnClick(View itemView) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }

        /**
         * Lets a caller report a position of its choosing instead of the holder's adapter
         * position.
         */
        public void click(View v, int position) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null)
                return onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            // Without a listener the long press is not consumed.
            return false;
        }

        /**
         * Both update hooks do nothing here; holders that show block items or button states
         * override them.
         */
        @Override
        public void update(AbsBlockItem item) {
        }

        @Override
        public void updateBtnSate(String status){

        }

    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


}
