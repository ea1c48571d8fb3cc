package com.meizu.cloud.app.utils.popup;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Builds a popup: Popup.with(activity)...clz(Provider.class).apply().showPopupView().
 */
public class Popup {

    private final Activity activity;
    private int windowWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int windowHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private Object data;
    private String fromApp;
    private String fromTab;
    private String curPageName;
    private boolean asDialog;
    private Class<? extends AbsPopupProvider> clz;

    private Popup(Activity activity) {
        this.activity = activity;
    }

    public static Popup with(Activity activity) {
        return new Popup(activity);
    }

    public Popup windowWidth(int width) {
        this.windowWidth = width;
        return this;
    }

    public Popup windowHeight(int height) {
        this.windowHeight = height;
        return this;
    }

    public Popup data(Object data) {
        this.data = data;
        return this;
    }

    public Popup fromApp(String fromApp) {
        this.fromApp = fromApp;
        return this;
    }

    public Popup fromTab(String fromTab) {
        this.fromTab = fromTab;
        return this;
    }

    public Popup curPageName(String curPageName) {
        this.curPageName = curPageName;
        return this;
    }

    public Popup asDialog() {
        this.asDialog = true;
        return this;
    }

    public Popup clz(Class<? extends AbsPopupProvider> clz) {
        this.clz = clz;
        return this;
    }

    @SuppressWarnings("unchecked")
    public AbsPopupProvider apply() {
        AbsPopupProvider provider;
        try {
            provider = clz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create " + clz, e);
        }
        provider.attach(activity, windowWidth, windowHeight, asDialog, fromApp, fromTab, curPageName);
        if (data != null) {
            provider.updateView(data);
        }
        return provider;
    }
}
