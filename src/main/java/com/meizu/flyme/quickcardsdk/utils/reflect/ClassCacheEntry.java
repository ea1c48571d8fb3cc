/*
 * Pairs a loaded class with a map from method-signature strings to Method objects, so
 * ReflectionCache2 can reuse its lookups. The format of each key is whatever the caller builds.
 */
package com.meizu.flyme.quickcardsdk.utils.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

//这个实例存了方法及属性的引用
public class ClassCacheEntry {
    public final Class<?> clazz;
    public final HashMap<String, Method> methodCache = new HashMap<>();
    public final HashMap<String, Field> fieldCache  = new HashMap<>();

    public ClassCacheEntry(Class<?> clazz,String tag) {
        this.clazz = clazz;
    }

    public void putMethod( String sig, Method method) {
        methodCache.put(sig, method);
    }

    public Method getMethod( String sig) {
        return methodCache.get(sig);
    }
}
