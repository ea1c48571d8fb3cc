/*
 * Contract for linking item classes to binders: one binder directly, several binders through the
 * returned flow, or a whole TypePool at once.
 */
package com.meizu.cloud.app.utils.multitype;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.meizu.cloud.app.utils.multitype.linker.OneToManyFlow;

public interface IMultiType {

  <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder);

  @CheckResult
  <T> OneToManyFlow<T> register(@NonNull Class<? extends T> clazz);

  void registerAll(@NonNull TypePool pool);
}
