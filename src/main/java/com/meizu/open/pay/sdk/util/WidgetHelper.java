/*
 * UI helpers for the pay screens: one hides the soft keyboard for whichever given view has focus,
 * and the other builds a preconfigured waiting dialog.
 */
package com.meizu.open.pay.sdk.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meizu.open.pay.base.ui.WaitProgressDialog;
import com.meizu.pay_hybrid.R;

public class WidgetHelper {

    public static boolean closeInputMethod(Context context, View... views) {

        InputMethodManager inputManger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        boolean result = false;
        // Only the first focused view among the arguments is used. The result is false when the
        // input method is inactive, no view has focus, or no views are passed.
        if (inputManger.isActive()) {
            for (View view : views) {
                if (view.hasFocus()) {
                    result = inputManger.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                    break;
                }
            }
        }
        return result;
    }

    public static WaitProgressDialog getWaitProgressDialog( Context context ) {
        // The dialog is returned unshown. The back key can cancel it, but taps outside it cannot.
        WaitProgressDialog waitProgressDialog = new WaitProgressDialog(context);
        waitProgressDialog .setMessage(context.getResources().getString(R.string.WaitTip));
        waitProgressDialog .setCancelable(true);
        waitProgressDialog .setCanceledOnTouchOutside(false);

        return waitProgressDialog;
    }

}
