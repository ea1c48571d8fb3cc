// Stand-in for the platform's reflection helper (com.meizu.cloud.common.reflect.util.ReflectHelper): real reflection on fields, methods, constructors.
package com.meizu.cloud.common.reflect.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectHelper {

    static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static Method findMethod(Class<?> cls, String name, Class<?>... types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        Method m = cls.getMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    private static Class<?>[] typesOf(Object[] args) {
        if (args == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return types;
    }

    /** Sets a field declared on cls (or a superclass) of obj; a failure leaves the field unchanged. */
    public static boolean setField(Object obj, Class<?> cls, String name, Object value) {
        try {
            findField(cls, name).set(obj, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Object getStaticField(String className, String name) throws NoSuchFieldException {
        try {
            return findField(Class.forName(className), name).get(null);
        } catch (ClassNotFoundException e) {
            throw new NoSuchFieldException(className + "." + name);
        } catch (IllegalAccessException e) {
            throw new NoSuchFieldException(className + "." + name);
        }
    }

    public static Object invokeStatic(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Method m = findMethod(Class.forName(className), methodName, types == null ? new Class<?>[0] : types);
        return m.invoke(null, args == null ? new Object[0] : args);
    }

    public static Object invokeStatic(String className, String methodName, Object[] args) throws Exception {
        return invokeStatic(className, methodName, typesOf(args), args);
    }

    public static Object reflectConstructor(Class<?> cls, Object[] args) throws Exception {
        Constructor<?> c = cls.getDeclaredConstructor(typesOf(args));
        c.setAccessible(true);
        return c.newInstance(args == null ? new Object[0] : args);
    }
}
