// Stand-in for the platform's cached reflection lookups (com.meizu.cloud.common.reflect.util.ReflectionCache).
package com.meizu.cloud.common.reflect.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class ReflectionCache {
    private static final ReflectionCache INSTANCE = new ReflectionCache();

    private final ConcurrentHashMap<String, Class<?>> classes = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Method> methods = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Field> fields = new ConcurrentHashMap<>();

    public static ReflectionCache build() {
        return INSTANCE;
    }

    public Class<?> forName(String className) throws ClassNotFoundException {
        Class<?> cls = classes.get(className);
        if (cls == null) {
            cls = Class.forName(className);
            classes.put(className, cls);
        }
        return cls;
    }

    public Method getMethod(Class<?> cls, String name, Class<?>... types) throws NoSuchMethodException {
        String key = cls.getName() + "#" + name + Arrays.toString(types);
        Method method = methods.get(key);
        if (method == null) {
            method = ReflectHelper.findMethod(cls, name, types);
            methods.put(key, method);
        }
        return method;
    }

    public Field getDeclaredField(Class<?> cls, String name) throws NoSuchFieldException {
        String key = cls.getName() + "#" + name;
        Field field = fields.get(key);
        if (field == null) {
            field = cls.getDeclaredField(name);
            fields.put(key, field);
        }
        return field;
    }
}
