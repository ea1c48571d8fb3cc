package com.meizu.compaign.sdkcommon.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import com.meizu.compaign.hybrid.R;

/**
 * Asks the user whether a page with a certificate error goes on loading.
 */
public class SslErrorHandlerDialogUtils {

    public static void showDialog(Activity activity, final SslErrorHandler handler) {
        if (activity == null || activity.isFinishing()) {
            handler.cancel();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.web_ssl_error_title);
        builder.setMessage(R.string.web_ssl_error_message);
        builder.setPositiveButton(R.string.web_ssl_error_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.proceed();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        builder.show();
    }
}
