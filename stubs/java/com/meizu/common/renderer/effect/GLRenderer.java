// Stand-in for the Flyme renderer GLRenderer: keeps the application context whose resources the drawables read.
package com.meizu.common.renderer.effect;

import android.content.Context;
import android.content.res.Resources;

public class GLRenderer {

    private static Context appContext;

    private GLRenderer() {
    }

    public static synchronized void initialize(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Resources getResources() {
        if (appContext == null) {
            throw new IllegalStateException("GLRenderer.initialize was not called");
        }
        return appContext.getResources();
    }
}
