/*
 * Shows toasts either as plain short text or as a custom inflated layout with gray-background
 * styling. Only custom-layout toasts are kept in the shared static list. cancelToasts cancels
 * every listed toast and then empties the list, so it has no effect on plain text toasts.
 */
package com.meizu.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.ruiwei.rv.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class ToastUtil {
    private static List<Toast> toastList = new ArrayList<>();
    public static void showToast(Context context, String message) {
        // A null message shows nothing.
        if (message == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        String message = (String) context.getResources().getText(resId);
        showToast(context, message);
    }

    public static void showToastInGrayBG(Context context, @StringRes int text){
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast, null);
        Toast toast=new Toast(context);
        toast.setView(toastRoot);
        TextView tv= toastRoot.findViewById(R.id.toast_notice);
        tv.setText(text);
        // The toast stays in the list until cancelToasts clears it.
        toastList.add(toast);
        toast.show();
    }

    public static void cancelToasts() {
        for(Toast toast: toastList) {
            if (toast != null) {
                toast.cancel();
            }
        }
        toastList.clear();
    }
}
