package com.meizu.flyme.gamecenter.util.AlertDialogUtil;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 创建AlertDialogProvider的工具类
 */
public final class AlertDialogProviders {

  private AlertDialogProviders() {
  }

  /**
   * Creates a {@link AlertDialogProvider} using the context of the given fragment.
   *
   * @param fragment a fragment whose context is used for the dialog
   * @return a new AlertDialogProvider instance
   */
  @MainThread
  public static IAlertDialogProvider of(@NonNull Fragment fragment) {
    // getContext() is null when the fragment is not attached. In that case build() creates nothing
    // and show and dismiss do nothing. An attached context must be a FragmentActivity.
    return new AlertDialogProvider(fragment.getContext());
  }

  /**
   * Creates a {@link AlertDialogProvider} for the given activity.
   *
   * @param activity an activity used as the context of the dialog
   * @return a new AlertDialogProvider instance
   */
  @MainThread
  public static IAlertDialogProvider of(@NonNull FragmentActivity activity) {
    return new AlertDialogProvider(activity);
  }
}
