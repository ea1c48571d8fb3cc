/*
 * Last step of a one-to-many registration: supplies either an index linker or a class linker to
 * choose between the binders.
 */
package com.meizu.cloud.app.utils.multitype.linker;

import androidx.annotation.NonNull;

public interface OneToManyEndpoint<T> {

  void withLinker(@NonNull Linker<T> linker);

  void withClassLinker(@NonNull ClassLinker<T> classLinker);
}
