package com.meizu.cloud.app.utils.multitype;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.utils.multitype.linker.ClassLinker;
import com.meizu.cloud.app.utils.multitype.linker.Linker;
import com.meizu.cloud.app.utils.multitype.linker.OneToManyEndpoint;
import com.meizu.cloud.app.utils.multitype.linker.OneToManyFlow;

/**
 * Registers one item class with several binders; the linker picks the binder of each item.
 */
class OneToManyBuilder<T> implements OneToManyFlow<T>, OneToManyEndpoint<T> {

    private final MultiTypeAdapter adapter;
    private final Class<? extends T> clazz;
    private ItemViewBinder<T, ?>[] binders;

    OneToManyBuilder(@NonNull MultiTypeAdapter adapter, @NonNull Class<? extends T> clazz) {
        this.adapter = adapter;
        this.clazz = clazz;
    }

    @NonNull
    @Override
    @SafeVarargs
    public final OneToManyEndpoint<T> to(@NonNull ItemViewBinder<T, ?>... binders) {
        this.binders = binders;
        return this;
    }

    @Override
    public void withLinker(@NonNull Linker<T> linker) {
        for (ItemViewBinder<T, ?> binder : binders) {
            adapter.register(clazz, binder, linker);
        }
    }

    @Override
    public void withClassLinker(@NonNull final ClassLinker<T> classLinker) {
        withLinker(new Linker<T>() {
            @Override
            public int index(@NonNull T value) {
                Class<?> binderClass = classLinker.index(value);
                for (int i = 0; i < binders.length; i++) {
                    if (binders[i].getClass().equals(binderClass)) {
                        return i;
                    }
                }
                throw new IndexOutOfBoundsException(binderClass.getName() + " is not among the binders of " + clazz.getName());
            }
        });
    }
}
