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
    /**
     * Holds only gray-background toasts; cancelToasts affects none of the plain toasts.
     */
    private static List<Toast> toastList = new ArrayList<>();
    public static void showToast(Context mContext, String mStr) {
        // A null string shows nothing.
        if (mStr == null) {
            return;
        }
        Toast.makeText(mContext, mStr, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context mContext, int resId) {
        String mStr = (String) mContext.getResources().getText(resId);
        showToast(mContext, mStr);
    }

    public static void showToastInGrayBG(Context mContext, @StringRes int text){
        View toastRoot = LayoutInflater.from(mContext).inflate(R.layout.toast, null);
        Toast toast=new Toast(mContext);
        toast.setView(toastRoot);
        TextView tv= toastRoot.findViewById(R.id.toast_notice);
        tv.setText(text);
        // Kept so cancelToasts can cancel it later; the list grows until cancelToasts clears it.
        toastList.add(toast);
        toast.show();
    }

    /**
     * Cancels every tracked toast and empties the list.
     */
    public static void cancelToasts() {
        for(Toast toast: toastList) {
            if (toast != null) {
                toast.cancel();
            }
        }
        toastList.clear();
    }
}
