package com.meizu.cloud.app.utils.multitype;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.utils.multitype.linker.Linker;

/**
 * The registered item classes with their binders and linkers, by type index.
 */
public interface TypePool {

    <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder, @NonNull Linker<T> linker);

    boolean unregister(@NonNull Class<?> clazz);

    int size();

    int firstIndexOf(@NonNull Class<?> clazz);

    @NonNull
    Class<?> getClass(int index);

    @NonNull
    ItemViewBinder<?, ?> getItemViewBinder(int index);

    @NonNull
    Linker<?> getLinker(int index);
}
