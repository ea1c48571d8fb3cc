package com.meizu.cloud.statistics.exposure;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One exposure manager per page fragment.
 */
public class Exposure {

    private static final Map<Fragment, ExposureManager> sManagers = new WeakHashMap<>();

    public static synchronized IExposureManager with(Fragment fragment) {
        ExposureManager manager = sManagers.get(fragment);
        if (manager == null) {
            manager = new ExposureManager(fragment);
            sManagers.put(fragment, manager);
        }
        return manager;
    }
}
