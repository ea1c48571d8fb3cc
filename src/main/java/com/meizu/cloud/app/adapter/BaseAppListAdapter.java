/*
 * Abstract base for app list adapters that builds on BaseMoreListAdapter. It keeps the hosting
 * FragmentActivity for subclasses and holds a ViewController that callers can replace. It also
 * carries an optional source-app string.
 */
package com.meizu.cloud.app.adapter;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewControllerPageInfo;

public abstract class BaseAppListAdapter<T> extends BaseMoreListAdapter<T> {

    protected int[] indexes;
    protected FragmentActivity activity;
    protected ViewController btnController;
    // 代表哪个App
    protected String fromApp;


    public BaseAppListAdapter(FragmentActivity context) {
        super(context);
        activity = context;
        // The default controller gets a fresh ViewControllerPageInfo with nothing set on it.
        // Callers that need page-specific behaviour swap it out through setBtnController.
        btnController = new ViewController(context, new ViewControllerPageInfo());
    }


    public void setBtnController(ViewController btnController) {
        this.btnController = btnController;
    }

    public ViewController getBtnController() {
        return this.btnController;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }
}
