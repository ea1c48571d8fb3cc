/*
 * Forms the shared base for the card RecyclerView adapters: it creates holders through the
 * subclass hook, links each holder back to the adapter, and keeps every created holder so release
 * can unbind all of them. Subclasses bind data by calling BaseViewHolder.bind and choose the
 * clickable view with bindClickView. The holder then routes click and long-click events to
 * whichever listeners are set on the adapter at that moment. It passes along the data and position
 * from the last bind.
 */
package com.meizu.flyme.quickcardsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.flyme.quickcardsdk.models.QuickCardModel;

import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<D>
        extends RecyclerView.Adapter {
    private OnItemLongClickListener mOnItemLongClickListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Every holder this adapter has created, in creation order, kept for release.
     */
    private List<BaseViewHolder> mBaseViewHolders;
    protected QuickCardModel mQuickCardModel;
    protected Context mContext;

    public BaseRecyclerAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerAdapter(Context context, QuickCardModel quickCardModel) {
        mContext = context;
        mQuickCardModel = quickCardModel;
        mBaseViewHolders = new ArrayList<>();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
        // Linking the holder to this adapter is what lets its click handlers find the adapter's
        // listeners; a holder not created through here has a null adapter.
        holder.adapter = this;
        mBaseViewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses receive the position argument given for this bind.
        onBindItemViewHolder((BaseViewHolder) holder, position);
    }

    protected abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindItemViewHolder(BaseViewHolder holder, int position);

    public interface OnItemClickListener<D> {
        void onItemClick(BaseRecyclerAdapter.BaseViewHolder viewHolder, View view, D data, int position);
    }

    public interface OnItemLongClickListener<D> {
        boolean onItemLongClick(BaseRecyclerAdapter.BaseViewHolder viewHolder, View view, D data);
    }

    public void setOnItemClickListener(OnItemClickListener<D> listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<D> listener) {
        this.mOnItemLongClickListener = listener;
    }

    public static class BaseViewHolder<D> extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {
        BaseRecyclerAdapter<D> adapter;
        protected View itemView;
        protected View clickView;
        /**
         * Stays -1 until bind is first called.
         */
        protected int position = -1;
        protected D data;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public void bind(D data, int position) {
            this.data = data;
            this.position = position;
        }

        /**
         * A null view is ignored, leaving any earlier click view in place; otherwise this holder
         * becomes the view's click and long-click handler.
         */
        public void bindClickView(View clickView) {
            if (clickView != null) {
                this.clickView = clickView;
                this.clickView.setOnClickListener(this);
                this.clickView.setOnLongClickListener(this);
            }
        }

        /**
         * Detaches both handlers from the click view and hides the whole item view.
         */
        public void unbind() {
            if (clickView != null) {
                clickView.setOnClickListener(null);
                clickView.setOnLongClickListener(null);
            }
            itemView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Reports the data and position from the most recent bind, not the holder's current
            // adapter position.
            if (adapter.mOnItemClickListener != null) {
                adapter.mOnItemClickListener.onItemClick(this, v, data, position);
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (adapter.mOnItemLongClickListener != null) {
                return adapter.mOnItemLongClickListener.onItemLongClick(this, view, data);
            }
            // Without a listener the long press is not reported as consumed.
            return false;
        }
    }

    /**
     * Unbinds each created holder, then drops the context, model and listeners; since the holder
     * list ends as null, this must be the adapter's last call.
     */
    public void release() {
        for (BaseViewHolder holder : mBaseViewHolders) {
            holder.unbind();
        }
        mQuickCardModel = null;
        mContext = null;
        mOnItemClickListener = null;
        mOnItemLongClickListener = null;
        mBaseViewHolders.clear();
        mBaseViewHolders = null;
    }
}
