/*
 * Collects the options for a hybrid web screen through chained setters and copies them into an
 * Android Bundle under fixed string keys. Each setter stores one field and returns the same
 * builder, so calls can come in any order. create can be called at any point and reflects whatever
 * has been set so far, with unset fields left at their defaults. WebSitePresenter's static helpers
 * read these same keys back, for example hybridClassName.
 */
package com.meizu.compaign.hybrid.app;

import android.os.Bundle;

import com.meizu.compaign.hybrid.HybridWebViewClient;

public class BundleBuilder {
    protected String url = null;
    protected boolean setActionBar = false;
    protected String actionBar = null;
    protected String title = null;
    protected String subTitle = null;
    protected String color = null;
    /**
     * Starts at HybridWebViewClient.SUPPORT_FLAG_ALL, so a bundle built without setSupportFlag
     * carries that value rather than zero.
     */
    protected int supportFlag = HybridWebViewClient.SUPPORT_FLAG_ALL;
    protected String hybridClassName = null;
    protected String navigationColor = null;
    protected boolean navigationDarkIcon = false;

    public BundleBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public BundleBuilder setSetActionBar(boolean setActionBar) {
        this.setActionBar = setActionBar;
        return this;
    }

    /**
     * Despite the method name, the value is stored in the actionBar field and written under the
     * actionBar key.
     */
    public BundleBuilder setShow(String actionBar){
        this.actionBar = actionBar;
        return this;
    }

    public BundleBuilder setTitle(String title){
        this.title = title;
        return this;
    }

    public BundleBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public BundleBuilder setColor(String color){
        this.color = color;
        return this;
    }

    public BundleBuilder setSupportFlag(int supportFlag) {
        this.supportFlag = supportFlag;
        return this;
    }

    public BundleBuilder setHybridClassName(String hybridClassName) {
        this.hybridClassName = hybridClassName;
        return this;
    }

    public BundleBuilder setNavigationColor(String navigationColor){
        this.navigationColor = navigationColor;
        return this;
    }

    public BundleBuilder setNavigationDarkIcon(boolean navigationDarkIcon) {
        this.navigationDarkIcon = navigationDarkIcon;
        return this;
    }

    /**
     * Every field is written, nulls included, so each key is present even when unset.
     * WebSitePresenter.getString turns such a null back into its default. Each call builds a new
     * Bundle, so one builder can produce several.
     */
    public Bundle create(){
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("setActionBar", setActionBar);
        bundle.putString("actionBar", actionBar);
        bundle.putString("title", title);
        bundle.putString("subTitle", subTitle);
        bundle.putString("color", color);
        bundle.putInt("supportFlag", supportFlag);
        bundle.putString("hybridClassName", hybridClassName);
        bundle.putString("navigationColor", navigationColor);
        bundle.putBoolean("navigationDarkIcon", navigationDarkIcon);
        return bundle;
    }
}
