package com.meizu.flyme.gamecenter.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.meizu.flyme.gamecenter.R;

import flyme.support.v7.app.AlertDialog;

/**
 * Asks the user whether a page with a certificate error may still load.
 */
public class SslErrorHandlerDialogUtils {

    public static void showDialog(Activity activity, final SslErrorHandler handler) {
        if (activity == null || activity.isFinishing() || handler == null) {
            if (handler != null) {
                handler.cancel();
            }
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.start_ssl_error_title)
                .setMessage(R.string.start_ssl_error_message)
                .setPositiveButton(R.string.start_ssl_error_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
