/*
 * Picks the binder for an item by returning the binder's class rather than an index.
 */
package com.meizu.cloud.app.utils.multitype.linker;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.utils.multitype.ItemViewBinder;

public interface ClassLinker<T> {

    @NonNull
    Class<? extends ItemViewBinder<T, ?>> index(@NonNull T value);
}
