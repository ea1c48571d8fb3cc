/*
 * Lets a RecyclerView show fixed header and footer views around another adapter's items, without
 * that adapter knowing about them. Each position is tested first against the header range and then
 * the footer range, and the rest is shifted by the header count and delegated. View type lookup,
 * holder creation, binding, ids, and enabled and selectable state all follow that one mapping.
 * Header and footer views are stored as passed and wrapped in a plain holder, never bound.
 * Lifecycle callbacks go to the inner adapter, and grid and staggered layouts give headers and
 * footers a full row.
 */
package com.meizu.share.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.RecyclerView;
import flyme.support.v7.widget.StaggeredGridLayoutManager;

import java.util.List;

/**
 * Wraps an inner adapter with header and footer views, laid out as [headers][inner
 * items][footers]. Headers use view types from 100000 and footers from 200000 up, so the inner
 * adapter's view types must stay clear of these keys. Example: with 2 headers, 5 items and 1
 * footer the count is 8, position 3 maps to inner position 1, and position 7 maps to footer key
 * 200000.
 */
public class HeaderAndFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final String TAG = "HeaderAndFooterAdapter";
    /**
     * Sparse arrays keyed by view type and kept sorted by key; the i-th entry is the view shown at
     * the i-th footer or header slot.
     */
    private SparseArrayCompat<View> mFooterViews = new SparseArrayCompat();
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat();
    private RecyclerView.Adapter mInnerAdapter;
    /**
     * Registered on the wrapper itself, this observer relays every notify call made on the wrapper
     * to the inner adapter with the same positions.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        public void onChanged() {
            if (HeaderAndFooterAdapter.this.mInnerAdapter != null) {
                HeaderAndFooterAdapter.this.mInnerAdapter.notifyDataSetChanged();
            }

        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (HeaderAndFooterAdapter.this.mInnerAdapter != null) {
                HeaderAndFooterAdapter.this.mInnerAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }

        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (HeaderAndFooterAdapter.this.mInnerAdapter != null) {
                HeaderAndFooterAdapter.this.mInnerAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }

        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (HeaderAndFooterAdapter.this.mInnerAdapter != null) {
                HeaderAndFooterAdapter.this.mInnerAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            }

        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (HeaderAndFooterAdapter.this.mInnerAdapter != null) {
                HeaderAndFooterAdapter.this.mInnerAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }

        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (HeaderAndFooterAdapter.this.mInnerAdapter != null) {
                // notifyItemMoved takes a single position pair, so itemCount is not passed on.
                HeaderAndFooterAdapter.this.mInnerAdapter.notifyItemMoved(fromPosition, toPosition);
            }

        }
    };

    public HeaderAndFooterAdapter(RecyclerView.Adapter adapter) {
        this.mInnerAdapter = adapter;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is checked against header keys first, then footer keys. Any other type is
        // created by the inner adapter, and the result is null when there is none.
        if(this.mHeaderViews.get(viewType) != null) {
            return new HeaderAndFooterAdapter.InnerViewHolder(this.mHeaderViews.get(viewType));
        } else if(this.mFooterViews.get(viewType) != null) {
            return new HeaderAndFooterAdapter.InnerViewHolder(this.mFooterViews.get(viewType));
        } else {
            return this.mInnerAdapter != null?this.mInnerAdapter.onCreateViewHolder(parent, viewType):null;
        }
    }

    public int getItemViewType(int position) {
        // Example with 2 headers and 3 items: position 1 gives the second header key, position 5
        // gives the first footer key via keyAt(5 - 2 - 3), and position 3 asks the inner adapter
        // for position 1. Without an inner adapter, a middle slot reports type -2.
        return this.isHeaderViewPos(position)?this.mHeaderViews.keyAt(position):(this.isFooterViewPos(position)?this.mFooterViews.keyAt(position - this.getHeadersCount() - this.getRealItemCount()):(this.mInnerAdapter != null?this.mInnerAdapter.getItemViewType(position - this.getHeadersCount()):-2));
    }

    private int getRealItemCount() {
        if (this.mInnerAdapter != null) {
            return this.mInnerAdapter.getItemCount();
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown exactly as they were added, so there is nothing to
        // bind; only inner items are bound, at their shifted position.
        if (this.isHeaderViewPos(position)) {
            return;
        }
        if (this.isFooterViewPos(position)) {
            return;
        }
        if (this.mInnerAdapter != null) {
            this.mInnerAdapter.onBindViewHolder(holder, position - this.getHeadersCount());
        }

    }

    /**
     * Same mapping as the plain bind, with the payloads passed through for partial updates.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if(this.isHeaderViewPos(position)) {
            return;
        }
        if(this.isFooterViewPos(position)) {
            return;
        }
        if(this.mInnerAdapter != null) {
            this.mInnerAdapter.onBindViewHolder(holder, position - this.getHeadersCount(), payloads);
        }

    }

    public int getItemCount() {
        return this.getHeadersCount() + this.getFootersCount() + this.getRealItemCount();
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        if(this.mInnerAdapter != null) {
            this.mInnerAdapter.onAttachedToRecyclerView(recyclerView);
        }

        // Runs after the inner adapter's own hook, so a span lookup it installs there is wrapped
        // rather than replaced.
        this.setHeaderAndFooterSpanForGridLayoutManager(recyclerView);
    }

    public void setHeaderAndFooterSpanForGridLayoutManager(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // The current lookup is captured once here; inner items still get its span size, or 1
            // when there was none.
            final GridLayoutManager.SpanSizeLookup originalLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                public int getSpanSize(int position) {
                    int type = HeaderAndFooterAdapter.this.getItemViewType(position);
                    // Example with a span count of 4: a header or footer position returns 4 and
                    // fills its row, while an inner item returns the original lookup's size.
                    return HeaderAndFooterAdapter.this.mHeaderViews.get(type) != null ? gridLayoutManager.getSpanCount() : (HeaderAndFooterAdapter.this.mFooterViews.get(type) != null ? gridLayoutManager.getSpanCount() : (originalLookup != null ? originalLookup.getSpanSize(position) : 1));
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if(this.mInnerAdapter != null) {
            this.mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
        }

    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if(this.mInnerAdapter != null) {
            this.mInnerAdapter.onViewAttachedToWindow(holder);
        }

        // Staggered grids have no span lookup, so headers and footers are stretched across all
        // columns through their layout params when they reach the window.
        int position = holder.getLayoutPosition();
        if(this.isHeaderViewPos(position) || this.isFooterViewPos(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if(lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams)lp;
                p.setFullSpan(true);
            }
        }

    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if(this.mInnerAdapter != null) {
            this.mInnerAdapter.onViewDetachedFromWindow(holder);
        }

    }

    public boolean isHeaderViewPos(int position) {
        return position < this.getHeadersCount();
    }

    public boolean isFooterViewPos(int position) {
        // An out-of-range position is logged and reported as not a footer, so getItemViewType
        // falls through to the inner adapter with that position minus the header count.
        if(position >= this.getItemCount()) {
            Log.e(TAG, "HeaderAndFooterWrapperAdapter isFooterViewPos : current index is " + position + ", but total itemcount is " + this.getItemCount() + ", headers:" + this.getHeadersCount() + ", items:" + this.getRealItemCount() + ", footers:" + this.getFootersCount());
            return false;
        } else {
            return position >= this.getHeadersCount() + this.getRealItemCount();
        }
    }

    public int getInnerAdapterPosition(int position) {
        // Converts a wrapper position to the inner adapter's; header positions come out negative.
        return position - this.getHeadersCount();
    }

    public void addHeaderView(View view) {
        // Each new key is one past the largest key. The sparse array keeps keys sorted, so
        // keyAt(position) in getItemViewType returns the header's type.
        int viewType = this.mHeaderViews.size() > 0 ? this.mHeaderViews.keyAt(this.mHeaderViews.size() - 1) + 1 : BASE_ITEM_TYPE_HEADER;
        this.mHeaderViews.put(viewType, view);
    }

    public void addFooterView(View view) {
        // Uses the same largest-key-plus-one rule as headers, starting from the footer base.
        int viewType = this.mFooterViews.size() > 0 ? this.mFooterViews.keyAt(this.mFooterViews.size() - 1) + 1 : BASE_ITEM_TYPE_FOOTER;
        this.mFooterViews.put(viewType, view);
    }

    /**
     * Matches by reference and removes only the first entry holding this view. The remaining keys
     * keep their values, so with headers 100000, 100001 and 100002, removing the middle one leaves
     * position 1 mapped to 100002.
     */
    public boolean removeHeaderView(View view) {
        if(view == null) {
            return false;
        } else {
            if(this.mHeaderViews.size() > 0) {
                for(int i = 0; i < this.mHeaderViews.size(); ++i) {
                    if(view == this.mHeaderViews.valueAt(i)) {
                        this.mHeaderViews.removeAt(i);
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public boolean removeFooterView(View view) {
        if(view == null) {
            return false;
        } else {
            if(this.mFooterViews.size() > 0) {
                for(int i = 0; i < this.mFooterViews.size(); ++i) {
                    if(view == this.mFooterViews.valueAt(i)) {
                        this.mFooterViews.removeAt(i);
                        return true;
                    }
                }
            }

            return false;
        }
    }

    public int getHeadersCount() {
        return this.mHeaderViews.size();
    }

    public int getFootersCount() {
        return this.mFooterViews.size();
    }

    /**
     * Observers registered on the wrapper are attached to the inner adapter, so its notifications
     * reach them with the inner adapter's positions and no header offset. The wrapper's own relay
     * observer is registered with the base class at the same time.
     */
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        this.mInnerAdapter.registerAdapterDataObserver(observer);
        super.registerAdapterDataObserver(this.mDataObserver);
    }

    /**
     * Undoes both registrations made in registerAdapterDataObserver.
     */
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        this.mInnerAdapter.unregisterAdapterDataObserver(observer);
        super.unregisterAdapterDataObserver(this.mDataObserver);
    }

    public boolean areAllItemsEnabled() {
        return this.mInnerAdapter != null?this.mInnerAdapter.areAllItemsEnabled():super.areAllItemsEnabled();
    }

    /**
     * The position is walked through headers, inner items and footers in turn, subtracting each
     * section's size as it goes; anything past the footers is not enabled.
     */
    public boolean isEnabled(int position) {
        int numHeaders = this.getHeadersCount();
        if(position >= 0 && position < numHeaders) {
            return this.mHeaderViews.valueAt(position) == null;
        } else {
            position -= numHeaders;
            int adapterCount;
            if(this.mInnerAdapter != null && position >= 0) {
                adapterCount = this.getRealItemCount();
                if(position < adapterCount) {
                    return this.mInnerAdapter.isEnabled(position);
                }
            } else {
                adapterCount = 0;
            }

            position -= adapterCount;
            int numFooters = this.getFootersCount();
            if(position >= 0 && position < numFooters) {
                return this.mFooterViews.valueAt(position) == null;
            } else {
                return false;
            }
        }
    }

    public boolean isSelectable(int position) {
        int numHeaders = this.getHeadersCount();
        // Headers, footers and positions outside the inner range are never selectable; only inner
        // items ask the inner adapter.
        if(position < numHeaders) {
            return false;
        } else {
            position -= numHeaders;
            return this.mInnerAdapter != null && position >= 0 && position < this.getRealItemCount()?this.mInnerAdapter.isSelectable(position):false;
        }
    }

    public long getItemId(int position) {
        int numHeaders = this.getHeadersCount();
        // Headers and footers have no id and report NO_ID; inner items return the inner adapter's
        // id for the shifted position.
        if(this.mInnerAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            if(adjPosition < this.getRealItemCount()) {
                return this.mInnerAdapter.getItemId(adjPosition);
            }
        }

        return RecyclerView.NO_ID;
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if(this.mInnerAdapter != null) {
            this.mInnerAdapter.onViewRecycled(holder);
        }

    }

    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Without an inner adapter, the base class decides.
        return this.mInnerAdapter != null?this.mInnerAdapter.onFailedToRecycleView(holder):super.onFailedToRecycleView(holder);
    }

    public RecyclerView.Adapter getWrappedAdapter() {
        return this.mInnerAdapter;
    }

    public boolean hasStableIds() {
        // Stable ids follow the inner adapter, although header and footer positions always report
        // NO_ID.
        return this.mInnerAdapter != null?this.mInnerAdapter.hasStableIds():super.hasStableIds();
    }

    /**
     * Plain holder around a header or footer view; it carries no binding logic.
     */
    private static class InnerViewHolder extends RecyclerView.ViewHolder {
        public InnerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
