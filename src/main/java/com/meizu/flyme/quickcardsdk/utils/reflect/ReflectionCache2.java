/*
 * Caches Class objects by name and Method objects by a key made of the method name and parameter
 * types, so repeated lookups skip Class.forName and getMethod. The single instance is created
 * lazily through the holder class, and its constructor creates the static map.
 */
package com.meizu.flyme.quickcardsdk.utils.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionCache2 {
    private final String tag = "ReflectionCache";

    private static HashMap<String, ClassCacheEntry> cache;

    private ReflectionCache2() {
        cache = new HashMap<>();
    }

    private void putEntry(String key, ClassCacheEntry entry) {
        cache.put(key, entry);
    }

    public static ReflectionCache2 getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ReflectionCache2 INSTANCE = new ReflectionCache2();
    }

    public Class<?> forName(String className, Boolean isChecked) throws ClassNotFoundException {
        // When isChecked is false, the cache is bypassed and nothing is stored. A null isChecked
        // throws NullPointerException when unboxed.
        if(isChecked) {
            ClassCacheEntry entry = cache.get(className);
            if (entry != null) {
                return entry.clazz;
            }
            Class<?> clazz = Class.forName(className);
            putEntry(className, new ClassCacheEntry(clazz, className));
            return clazz;
        }else {
            return Class.forName(className);
        }
    }

    public Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        // Entries are keyed by Class.getName(). A class seen here for the first time is loaded
        // again by name to create its entry, and if that fails the method returns null.
        ClassCacheEntry entry = cache.get(clazz.getName());
        if(entry == null){
            try {
                forName(clazz.getName(),true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        entry = cache.get(clazz.getName());
        if(entry == null){
            return null;
        }
        int number = parameterTypes.length;
        String sign = methodName;
        for (int i = 0; i < number; i++) {
            // Class.toString() adds a "class " prefix; for example, get with two String parameters
            // gives the key "getclass java.lang.Stringclass java.lang.String".
            sign += parameterTypes[i].toString();
        }
        Method method = entry.getMethod(sign);
        if (method != null) {
            return method;
        }

        // getMethod finds only public methods, inherited ones included. A NoSuchMethodException
        // propagates and nothing is cached.
        method = clazz.getMethod(methodName,parameterTypes);
        entry.putMethod(sign, method);
        return method;
    }

}
