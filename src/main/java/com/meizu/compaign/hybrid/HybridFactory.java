package com.meizu.compaign.hybrid;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.mason.meizu.reflect.RClass;

public class HybridFactory {
	private static final String TAG = "HybridFactory";
	
	/**
	 * Used whenever a requested class name is empty or cannot be resolved.
	 */
	private static Class<? extends AbsHybrid> sDefaultHybridClass = Hybrid.class;

    /**
     * you should call this method to set your default Hybrid class on your Activity onCreate
     * the Class must extend AbsHybrid;
     *
     * @param defaultHybridClass fully qualified name of the Hybrid class
     */
    public static void setDefaultHybridClass(String defaultHybridClass) {
    	// An unresolvable name leaves the current default unchanged.
    	Class<? extends AbsHybrid> aimedClass = getAbsFlymeHybridfromClassName(defaultHybridClass);
    	if (aimedClass != null) {
    		sDefaultHybridClass = aimedClass;
    	} else {
    		Log.e(TAG, "setDefaultHybridClass for String went something wrong");
    	}
    }

    /**
     * you should call this method to set your default Hybrid class on your Activity onCreate
     * the Class must extend AbsHybrid;
     */
    public static void setDefaultHybridClass(Class<? extends AbsHybrid> hybridClass) {
        if (hybridClass != null) {
        	sDefaultHybridClass = hybridClass;
        } else {
        	Log.e(TAG, "setDefaultHybridClass for hybridClass param should not be null");
        }
    }

    /**
     * create a AbsHybrid for your need, falling back to the class set by setDefaultHybridClass
     * when hybridClassName can not be resolved;
     */
    public static AbsHybrid create(Activity activity, WebView webView, String hybridClassName) {
    	Class<? extends AbsHybrid> aimedClass = getAbsFlymeHybridfromClassName(hybridClassName);
        // An unresolved name falls back to the default class without any error.
        RClass rHybridClass = new RClass(aimedClass != null ? aimedClass : sDefaultHybridClass);
        try {
			// The class is built through an (Activity, WebView) constructor; any failure is
			// rethrown as IllegalArgumentException with the cause attached.
			return (AbsHybrid) rHybridClass.newInstance(Activity.class,
		                activity,
		                WebView.class,
		                webView);
		} catch (Exception e) {
			throw new IllegalArgumentException("HybridFactory-The create progress should be OK!!!", e);
		}  
    }
    
    private static Class<? extends AbsHybrid> getAbsFlymeHybridfromClassName(String hybridClassName) {    	
    	if(TextUtils.isEmpty(hybridClassName)) {
    		return null;
    	}
        try {
			// The name is resolved to a class that must extend AbsHybrid; no instance is built here.
			return Class.forName(hybridClassName).asSubclass(AbsHybrid.class);
		} catch (Exception e) {
			e.printStackTrace();
		}    	
        return null;   
    }     
}
