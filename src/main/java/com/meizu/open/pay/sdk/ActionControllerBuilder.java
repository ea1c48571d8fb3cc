package com.meizu.open.pay.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * One {@link ActionController} per calling package while its request is pending.
 */
public class ActionControllerBuilder {
    private static final Map<String, ActionController> sControllers = new HashMap<>();

    public static synchronized boolean hasInstance(String pkgName) {
        return sControllers.containsKey(pkgName);
    }

    public static synchronized ActionController getInstance(String pkgName) {
        ActionController controller = sControllers.get(pkgName);
        if (controller == null) {
            controller = new ActionController(pkgName);
            sControllers.put(pkgName, controller);
        }
        return controller;
    }

    public static synchronized void destroy(String pkgName) {
        sControllers.remove(pkgName);
    }
}
