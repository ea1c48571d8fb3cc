package com.meizu.cloud.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with an optional header at view position 0 and an optional footer after the
 * last data item, whose rows are plain RecyclerView holders.
 */
public abstract class BaseRecyclerViewAdapter2<D> extends RecyclerView.Adapter<BaseRecyclerViewAdapter2<D>.BaseViewHolder2> {

    protected BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener;
    protected BaseRecyclerViewAdapter.OnItemLongClickListener onItemLongClickListener;
    protected List<D> dataList = new ArrayList<>();
    protected boolean headerShown;
    protected boolean footerShown;

    /**
     * Negative types are reserved for header and footer. Any type of 0 or more is an item.
     */
    public static class VIEW_TYPE {
        public static final int HEADER = -1;
        public static final int FOOTER = -2;
        public static final int ITEM = 0;
    }

    public BaseRecyclerViewAdapter2() {
    }

    public void swapData(List<D> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void insertData(List<D> dataList) {
        if (this.dataList != null && this.dataList.size() >= 1) {
            this.dataList.addAll(dataList);
            int totalSize = this.dataList.size();
            int size = dataList.size();
            notifyItemRangeInserted((headerShown ? 1 : 0) + totalSize - size, size);
        } else {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(BaseRecyclerViewAdapter.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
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

    public int getDataItemIndex(int viewPosition) {
        return headerShown ? viewPosition - 1 : viewPosition;
    }

    public D getDataItem(int index) {
        if (this.dataList != null && index >= 0 && index < this.dataList.size()) {
            return dataList.get(index);
        }
        return null;
    }

    public D getDataItemByViewPosition(int viewPosition) {
        return getDataItem(getDataItemIndex(viewPosition));
    }

    public int getDataItemCount() {
        return this.dataList != null ? this.dataList.size() : 0;
    }

    public List<D> getDataList() {
        return dataList;
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder2 holder = null;
        if (viewType >= 0) {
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
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType >= 0) {
            onBindItemViewHolder(holder, position);
        } else if (viewType == VIEW_TYPE.FOOTER) {
            onBindFooterHolder(holder);
        } else if (viewType == VIEW_TYPE.HEADER) {
            onBindHeaderHolder(holder);
        }
    }

    public BaseViewHolder2 onCreateHeaderViewHolder(ViewGroup parent) {
        return new BaseViewHolder2(new View(parent.getContext()), false);
    }

    public BaseViewHolder2 onCreateFooterViewHolder(ViewGroup parent) {
        return new BaseViewHolder2(new View(parent.getContext()), false);
    }

    public void showFooter() {
        if (footerShown) return;
        footerShown = true;
        notifyItemInserted(getItemCount() - 1);
    }

    public void hideFooter() {
        if (!footerShown) return;
        footerShown = false;
        notifyItemRemoved(getItemCount());
    }

    public void showHeader() {
        if (headerShown) return;
        headerShown = true;
        notifyDataSetChanged();
    }

    public void hideHeader() {
        if (!headerShown) return;
        headerShown = false;
        notifyDataSetChanged();
    }

    public boolean hasHeader() {
        return headerShown;
    }

    public boolean hasFooter() {
        return footerShown;
    }

    public abstract BaseViewHolder2 onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(BaseViewHolder2 holder, int position);

    public void onBindHeaderHolder(BaseViewHolder2 holder) {
    }

    public void onBindFooterHolder(BaseViewHolder2 holder) {
    }

    public class BaseViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public BaseViewHolder2(View itemView) {
            this(itemView, true);
        }

        /**
         * Passing false leaves click handling to the caller.
         */
        public BaseViewHolder2(View itemView, boolean isNeedListener) {
            super(itemView);
            if (isNeedListener) {
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, getAdapterPosition());
        }

        public void click(View v, int position) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(v, position);
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemLongClickListener != null)
                return onItemLongClickListener.onItemLongClick(v, getAdapterPosition());
            return false;
        }
    }
}
