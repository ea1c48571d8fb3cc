package com.meizu.open.pay.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * One {@link PayBaseController} per calling package.
 */
public class PayControllerBuilder {
    private static final Map<String, PayBaseController> sControllers = new HashMap<>();

    public static synchronized PayBaseController getInstance(String pkgName) {
        PayBaseController controller = sControllers.get(pkgName);
        if (controller == null) {
            controller = new PayBaseController();
            sControllers.put(pkgName, controller);
        }
        return controller;
    }

    public static synchronized void destroy(String pkgName) {
        PayBaseController controller = sControllers.remove(pkgName);
        if (controller != null) {
            controller.destroy();
        }
    }
}
