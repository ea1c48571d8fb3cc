/*
 * A linker that maps every item to index 0.
 */
package com.meizu.cloud.app.utils.multitype.linker;

import androidx.annotation.NonNull;

public class DefaultLinker<T> implements Linker<T> {

    @Override
    public int index(@NonNull T value) {
        return 0;
    }
}
