/*
 * Tracks two separate exposed flags per package name, a normal one and a core one, each in its own
 * map. addPkg seeds both flags to false. The setters overwrite freely, the getters report false
 * for unknown names, and clear empties both maps.
 */
package com.meizu.flyme.quickcardsdk.models;

import android.util.ArrayMap;

import java.util.Map;

public class ExposedModel {
    private Map<String, Boolean> normalExposedMap = new ArrayMap<>();
    private Map<String, Boolean> coreExposedMap = new ArrayMap<>();

    /**
     * Seeding skips names already present, so calling this again for a known package keeps
     * whatever flags were set.
     */
    public void addPkg(String packageName) {
        if (!normalExposedMap.containsKey(packageName))
            normalExposedMap.put(packageName, false);
        if (!coreExposedMap.containsKey(packageName))
            coreExposedMap.put(packageName, false);
    }

    public void setNormalExposed(String packageName, boolean exposed) {
        normalExposedMap.put(packageName, exposed);
    }

    public void setCoreExposed(String packageName, boolean exposed) {
        coreExposedMap.put(packageName, exposed);
    }

    public boolean isNormalExposed(String packageName) {
        Boolean exposed = normalExposedMap.get(packageName);
        return exposed != null ? exposed : false;
    }

    public boolean isCoreExposed(String packageName) {
        Boolean exposed = coreExposedMap.get(packageName);
        return exposed != null ? exposed : false;
    }

    public void clear() {
        normalExposedMap.clear();
        coreExposedMap.clear();
    }
}
