package com.meizu.open.pay.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Message dialogs of the pay pages; {@link #reset()} starts a new dialog with the same builder.
 */
public class MessageDialogBuilder {
    private final Activity mActivity;
    private AlertDialog.Builder mBuilder;

    private MessageDialogBuilder(Activity activity) {
        mActivity = activity;
        reset();
    }

    public static MessageDialogBuilder from(Activity activity) {
        return new MessageDialogBuilder(activity);
    }

    public MessageDialogBuilder reset() {
        mBuilder = new AlertDialog.Builder(mActivity);
        return this;
    }

    public MessageDialogBuilder setTitle(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MessageDialogBuilder setMessage(CharSequence message) {
        mBuilder.setMessage(message);
        return this;
    }

    public MessageDialogBuilder setOkButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public MessageDialogBuilder setCancelButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public MessageDialogBuilder setCancelButton(DialogInterface.OnClickListener listener) {
        return setCancelButton(mActivity.getString(android.R.string.cancel), listener);
    }

    public MessageDialogBuilder setDismissListener(DialogInterface.OnDismissListener listener) {
        mBuilder.setOnDismissListener(listener);
        return this;
    }

    public AlertDialog show() {
        return mBuilder.show();
    }
}
