/*
 * Model that supplies a dialog's layout and view setup, gets a callback for closing the dialog,
 * and is told after it is dismissed.
 */
package com.meizu.flyme.gamecenter.util.AlertDialogUtil;

import android.view.View;

/**
 * Dialog内容的基类，实现该基类并在setDialogCallback方法中对Callback和UI进行绑定
 */
public abstract class AbsAlertDialogModel {

  public abstract int getLayout();
  public abstract void initView(View view);
  public abstract void setDialogCallback(AlertDialogProvider.IDialogCallback callback);
  public abstract void onDialogDismissed();
}
