/*
 * Builds and drives an AlertDialog whose content comes from a model object made by a pluggable
 * factory. setModel must come before build, because build inflates the model's layout, lets the
 * model set up its views, hands it a callback that dismisses the dialog, and then creates the
 * dialog. show and dismiss only act once that dialog exists. Each step casts the context to
 * FragmentActivity and does nothing while that activity is destroyed or finishing.
 */
package com.meizu.flyme.gamecenter.util.AlertDialogUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AndroidRuntimeException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import flyme.support.v7.app.AlertDialog;

/**
 * 通用的Dialog类，在Activity已销毁或正在结束时不展示、不操作Dialog
 */
public class AlertDialogProvider implements IAlertDialogProvider{

  private final Factory factory;
  private AlertDialog alertDialog;
  private Context context;
  private AbsAlertDialogModel model;

  public AlertDialogProvider(Context context){
    this(context,new DefaultFactory());
  }
  public AlertDialogProvider(Context context,Factory factory){
    this.factory = factory;
    this.context = context;
  }

  /**
   * 必须设置Model类否则不能正常初始化View
   */
  @Override
  public <T extends AbsAlertDialogModel> IAlertDialogProvider setModel(Class<T> modelClass){
    // Each call replaces the previous model with a new instance. With the default factory, the
    // class needs an accessible no-argument constructor or a runtime exception is thrown.
    model = factory.create(modelClass);
    return this;
  }

  /**
   * 根据已设置的Model创建Dialog
   */
  @Override
  public IAlertDialogProvider build() {
    initDialog();
    return this;
  }

  /**
   * 通过Model类对Dialog进行初始化
   */
  private void initDialog() {
    // The context is cast to FragmentActivity, so any other context type throws ClassCastException
    // here. A null context, or a destroyed or finishing activity, creates no dialog.
    if (context != null  && !((FragmentActivity) context).isDestroyed()
        && !((FragmentActivity) context).isFinishing()){
      // A layout id of zero or below counts as no content, so no dialog is built.
      if(model != null && model.getLayout() > 0){
        View view = LayoutInflater.from(context).inflate(model.getLayout(),null);
        model.initView(view);
        // The model closes the dialog through this callback, which passes the same state check as
        // an outside dismiss call.
        model.setDialogCallback(new IDialogCallback() {
          @Override
          public void onDismissDialog() {
            dismiss();
          }
        });
        alertDialog = new AlertDialog.Builder(context)
            .setView(view)
            .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            // The model is not told of a dismissal that happens while the activity is finishing or
            // destroyed.
            if(checkState())
              model.onDialogDismissed();
          }
        });
      }
    }
  }

  /**
   * 展示Dialog
   */
  @Override
  public void show(){
    if(!checkState())
      return;
    // Calling show on a dialog that is already visible is ignored instead of showing it twice.
    if(!alertDialog.isShowing()){
      alertDialog.show();
    }
  }

  /**
   * 消失Dialog
   */
  @Override
  public void dismiss(){
    if(!checkState())
      return;
    if(alertDialog.isShowing()) {
      alertDialog.dismiss();
    }
  }

  /**
   * 检查当前Dialog状态
   */
  private Boolean checkState(){
    // True only when build produced a dialog and the activity is neither destroyed nor finishing;
    // otherwise show and dismiss are no-ops.
    if(alertDialog != null && context != null && !((FragmentActivity) context).isDestroyed()
        && !((FragmentActivity) context).isFinishing())
      return true;
    return false;
  }

  /**
   * 创建Model的工厂类
   */
  public interface Factory{
    <T extends AbsAlertDialogModel> T create(Class<T> modelClass);
  }

  /**
   * Creates models by reflection through the no-argument constructor. Both reflective failures are
   * rethrown as an unchecked exception that names the class.
   */
  public static class DefaultFactory implements Factory{

    @Override
    public <T extends AbsAlertDialogModel> T create(Class<T> modelClass) {
      try {
        return modelClass.newInstance();
      } catch (InstantiationException e) {
        throw new AndroidRuntimeException("Cannot create an instance of " + modelClass, e);
      } catch (IllegalAccessException e) {
        throw new AndroidRuntimeException("Cannot create an instance of " + modelClass, e);
      }
    }
  }

  /**
   * Callback类，对外部的UI和Dialog进行联动
   */
  public interface IDialogCallback{
    void onDismissDialog();
  }
}
