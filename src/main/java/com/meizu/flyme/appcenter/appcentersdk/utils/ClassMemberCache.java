/*
 * Pairs a loaded class with a string-keyed map of resolved methods. ReflectionCache2 creates one
 * per class name, stores lookups with putMethod and reads them back through getMethod, which
 * returns null for a key it has not seen.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ClassMemberCache {
    public final Class<?> targetClass;
    public final HashMap<String, Method> methodCache = new HashMap<>();
    public final HashMap<String, Field> fieldCache = new HashMap<>();

    public ClassMemberCache(Class<?> clazz, String className) {
        targetClass = clazz;
    }

    public void putMethod(String key, Method method) {
        methodCache.put(key, method);
    }

    public Method getMethod(String key) {
        return methodCache.get(key);
    }
}
