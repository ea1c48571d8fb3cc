/*
 * Memoizes loaded classes and their public methods in a process-wide singleton, keyed by class
 * name. forName can record a ClassMemberCache for a name. getMethod needs that entry, creates it
 * through forName if absent, and then caches each lookup by method name and parameter types.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionCache2 {
    private final String cacheName = "ReflectionCache";
    private static HashMap<String, ClassMemberCache> classCache;

    {
        classCache = new HashMap<>();
    }

    private void putClass(String name, ClassMemberCache cls) {
        classCache.put(name, cls);
    }

    public static ReflectionCache2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder defers building the singleton until getInstance first touches it, and JVM class
     * initialization runs that construction once.
     */
    private static class InstanceHolder {
        private static final ReflectionCache2 INSTANCE = new ReflectionCache2();
    }

    private ReflectionCache2() {
    }

    public Class<?> forName(String className, Boolean cache) throws ClassNotFoundException {
        // cache is unboxed, so a null Boolean throws NullPointerException.
        if (cache) {
            ClassMemberCache info = classCache.get(className);
            if (info != null) return info.targetClass;
            else {
                Class<?> cls = Class.forName(className);
                this.putClass(className, new ClassMemberCache(cls, className));
                return cls;
            }
        } else {
            return Class.forName(className);
        }
    }

    public Method getMethod(Class<?> cls, String name, Class<?>... types) throws java.lang.NoSuchMethodException {
        ClassMemberCache info = classCache.get(cls.getName());
        if (info == null) {
            try {
                this.forName(cls.getName(), true);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        // If Class.forName could not load the name, there is still no entry and null is returned
        // instead of a Method.
        info = classCache.get(cls.getName());
        if (info == null) return null;
        String key = name;
        // The key is the method name followed by each type's toString; for example, get with two
        // String types gives "getclass java.lang.Stringclass java.lang.String".
        for (Class typ:types) {
            key += typ.toString();
        }
        Method method = info.getMethod(key);
        if (method != null) return method;
        method = cls.getMethod(name, types);
        info.putMethod(key, method);
        return method;
    }
}
