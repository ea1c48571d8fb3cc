package com.meizu.cloud.base.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.WindowInsetsCompat;

/**
 * Fits a view to the system window insets by its margin or padding.
 */
public class WindowInsetsHelper {

    public static void fitsWindowInsetsTopMargin(View view, WindowInsetsCompat insets) {
        if (view == null || insets == null
                || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = insets.getSystemWindowInsetTop();
        view.setLayoutParams(params);
    }

    public static void fitsWindowInsetsBottomMargin(View view, WindowInsetsCompat insets, int originalBottomMargin) {
        if (view == null || insets == null
                || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = originalBottomMargin + insets.getSystemWindowInsetBottom();
        view.setLayoutParams(params);
    }

    public static void fitsWindowInsetsBottomMargin(View view, int bottomInset, int originalBottomMargin) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = originalBottomMargin + bottomInset;
        view.setLayoutParams(params);
    }

    public static void fitsWindowInsetsBottomPadding(View view, WindowInsetsCompat insets, int originalBottomPadding) {
        if (view == null || insets == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                originalBottomPadding + insets.getSystemWindowInsetBottom());
    }
}
