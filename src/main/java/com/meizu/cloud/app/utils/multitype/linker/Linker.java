/*
 * Chooses, for one item, an index of zero or more among the binders registered for its class.
 */
package com.meizu.cloud.app.utils.multitype.linker;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public interface Linker<T> {

  @IntRange(from = 0) int index(@NonNull T value);
}
