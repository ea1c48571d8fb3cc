/*
 * Declares the dialogs and notices the presenter shows while grabbing a code; every call is given
 * the context to show it in.
 */
package com.meizu.cloud.closebeta;

import android.content.Context;

public interface ICloseBetaView {


    void showWaitingDialog(Context context);

    void hideWaitingDialog(Context context);

    void showEmptyDialog(Context context,String title,String message,String buttonText);

    void showCodeEmptyDialog(Context context,String title,String message,String buttonText);

    void showCodeGrabSuccess(Context context,String title,String subtitle,String code,String buttonText);

    void showOfflineNotice(Context context);


}
