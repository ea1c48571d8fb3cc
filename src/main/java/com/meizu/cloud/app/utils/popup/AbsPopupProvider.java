package com.meizu.cloud.app.utils.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

/**
 * The view of a popup over a page, shown as a dialog or as a popup window, with the operation
 * that handles its item.
 */
public abstract class AbsPopupProvider<T> implements PopupOperation.PopupView<T> {

    protected Activity activity;
    protected PopupOperation<T> operation;
    private View contentView;
    private Dialog dialog;
    private PopupWindow popupWindow;
    private int windowWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private boolean asDialog;
    private String fromApp;
    private String tabName;
    private String curPageName;

    public abstract View onCreateView();

    public abstract void initView(View view);

    public abstract void updateView(@NonNull T data);

    public abstract void initOperation();

    protected View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    void attach(Activity activity, int width, int height, boolean asDialog, String fromApp,
                String tabName, String curPageName) {
        this.activity = activity;
        this.windowWidth = width;
        this.windowHeight = height;
        this.asDialog = asDialog;
        this.fromApp = fromApp;
        this.tabName = tabName;
        this.curPageName = curPageName;
        initOperation();
        contentView = onCreateView();
        initView(contentView);
    }

    public String getFromApp() {
        return fromApp;
    }

    public String getTabName() {
        return tabName;
    }

    public String getCurPageName() {
        return curPageName;
    }

    public void showPopupView() {
        if (!Preconditions.assertNotFinished(activity)) {
            return;
        }
        if (asDialog) {
            if (dialog == null) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setLayout(windowWidth, windowHeight);
                }
            }
            dialog.show();
        } else {
            showPopupView(activity.getWindow().getDecorView(), 0, 0, android.view.Gravity.CENTER);
        }
    }

    public void showPopupView(View anchorView, int x, int y, int gravity) {
        if (!Preconditions.assertNotFinished(activity)) {
            return;
        }
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentView, windowWidth, windowHeight, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        popupWindow.showAtLocation(anchorView, gravity, x, y);
    }

    public void hidePopupView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
