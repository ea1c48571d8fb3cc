/*
 * Base for a binder that creates and fills one kind of row for a MultiTypeAdapter; subclasses must
 * implement view-holder creation and the three-argument bind, while the lifecycle hooks do nothing
 * unless overridden.
 */
package com.meizu.cloud.app.utils.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected void onViewRecycled(@NonNull VH holder) {
    }

    private MultiTypeAdapter adapter;

    protected boolean onFailedToRecycleView(@NonNull VH holder) {
        return false;
    }

    protected void onViewDetachedFromWindow(@NonNull VH holder) {

    }

    protected void onViewAttachedToWindow(@NonNull VH holder) {

    }

    public abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item, int adapterPosition);

    /**
     * Payloads are ignored by default and the call falls back to a full bind; override this to
     * apply partial updates instead.
     */
    public void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads, int adapterPosition) {
        onBindViewHolder(holder, item, adapterPosition);
    }

    public final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    /**
     * A subclass that does not override this reports -1 for every item.
     */
    public long getItemId(@NonNull T item) {
        return -1;
    }

    @NonNull
    public MultiTypeAdapter getAdapter() {
        // Returns whatever setAdapter last stored.
        return adapter;
    }

    public void setAdapter(MultiTypeAdapter adapter) {
        this.adapter = adapter;
    }
}
