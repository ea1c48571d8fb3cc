package com.meizu.open.pay.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * AlertDialog builder of the pay screens.
 */
public class MessageDialogBuilder extends AlertDialog.Builder {

    private MessageDialogBuilder(Activity activity) {
        super(activity);
    }

    public static MessageDialogBuilder from(Activity activity) {
        return new MessageDialogBuilder(activity);
    }
}
