package com.meizu.cloud.app.utils.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.utils.multitype.linker.DefaultLinker;
import com.meizu.cloud.app.utils.multitype.linker.Linker;
import com.meizu.cloud.app.utils.multitype.linker.OneToManyFlow;

import flyme.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * A list adapter whose rows are made by the binder registered for each item's class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IMultiType {

    private List<?> data;
    private TypePool typePool;

    public MultiTypeAdapter() {
        this(Collections.emptyList());
    }

    public MultiTypeAdapter(@NonNull List<?> data) {
        this(data, new MultiTypePool());
    }

    public MultiTypeAdapter(@NonNull List<?> data, @NonNull TypePool pool) {
        this.data = data;
        this.typePool = pool;
    }

    @Override
    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        typePool.unregister(clazz);
        register(clazz, binder, new DefaultLinker<T>());
    }

    <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder, @NonNull Linker<T> linker) {
        typePool.register(clazz, binder, linker);
        binder.setAdapter(this);
    }

    @NonNull
    @Override
    public <T> OneToManyFlow<T> register(@NonNull Class<? extends T> clazz) {
        typePool.unregister(clazz);
        return new OneToManyBuilder<>(this, clazz);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void registerAll(@NonNull TypePool pool) {
        for (int i = 0; i < pool.size(); i++) {
            typePool.unregister(pool.getClass(i));
        }
        for (int i = 0; i < pool.size(); i++) {
            Class<Object> clazz = (Class<Object>) pool.getClass(i);
            register(clazz, (ItemViewBinder<Object, ?>) pool.getItemViewBinder(i), (Linker<Object>) pool.getLinker(i));
        }
    }

    public void setData(@NonNull List<?> data) {
        this.data = data;
    }

    @NonNull
    public List<?> getData() {
        return data;
    }

    public void setTypePool(@NonNull TypePool typePool) {
        this.typePool = typePool;
    }

    @NonNull
    public TypePool getTypePool() {
        return typePool;
    }

    @Override
    public final int getItemViewType(int position) {
        return indexInTypesOf(data.get(position));
    }

    @SuppressWarnings("unchecked")
    int indexInTypesOf(@NonNull Object item) {
        int index = typePool.firstIndexOf(item.getClass());
        if (index == -1) {
            throw new IllegalStateException("No binder registered for " + item.getClass().getName());
        }
        Linker<Object> linker = (Linker<Object>) typePool.getLinker(index);
        return index + linker.index(item);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int indexViewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemViewBinder<?, ?> binder = typePool.getItemViewBinder(indexViewType);
        return binder.onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Object item = data.get(position);
        ItemViewBinder binder = typePool.getItemViewBinder(holder.getItemViewType());
        binder.onBindViewHolder(holder, item, payloads, position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final long getItemId(int position) {
        Object item = data.get(position);
        int itemViewType = getItemViewType(position);
        ItemViewBinder binder = typePool.getItemViewBinder(itemViewType);
        return binder.getItemId(item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        getRawBinderByViewHolder(holder).onViewRecycled(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return getRawBinderByViewHolder(holder).onFailedToRecycleView(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        getRawBinderByViewHolder(holder).onViewAttachedToWindow(holder);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        getRawBinderByViewHolder(holder).onViewDetachedFromWindow(holder);
    }

    private ItemViewBinder getRawBinderByViewHolder(RecyclerView.ViewHolder holder) {
        return typePool.getItemViewBinder(holder.getItemViewType());
    }
}
