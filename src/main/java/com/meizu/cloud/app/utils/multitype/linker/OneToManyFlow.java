/*
 * Middle step of a one-to-many registration: takes the binders for one class and returns the
 * endpoint, whose linker must then be set, as @CheckResult signals.
 */
package com.meizu.cloud.app.utils.multitype.linker;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.meizu.cloud.app.utils.multitype.ItemViewBinder;

public interface OneToManyFlow<T> {

  @CheckResult @NonNull OneToManyEndpoint<T> to(
      @NonNull ItemViewBinder<T, ?>... binders);
}
