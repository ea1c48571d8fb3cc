package com.meizu.open.pay.base.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog of the pay screens.
 */
public class WaitProgressDialog extends ProgressDialog {

    public WaitProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
