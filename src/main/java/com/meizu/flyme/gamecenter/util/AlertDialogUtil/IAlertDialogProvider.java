/*
 * Chainable contract: set a dialog model, build the dialog, then show or dismiss it.
 */
package com.meizu.flyme.gamecenter.util.AlertDialogUtil;

/**
 * 规范AlertDialogProvider常用方法
 */
public interface IAlertDialogProvider {
  <T extends AbsAlertDialogModel> IAlertDialogProvider setModel(Class<T> modelClass);
  void show();
  void dismiss();
  IAlertDialogProvider build();
}
