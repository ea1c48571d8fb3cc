// Stand-in for the reflection library's lookup core (com.mason.meizu.reflect): finds fields, methods and constructors up the class chain.
package com.mason.meizu.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class Reflects {
    private Reflects() {
    }

    static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        Field f = cls.getField(name);
        f.setAccessible(true);
        return f;
    }

    static Method method(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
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

    static Constructor<?> constructor(Class<?> cls, Class<?>[] types) throws NoSuchMethodException {
        Constructor<?> c = cls.getDeclaredConstructor(types);
        c.setAccessible(true);
        return c;
    }

    /** Splits pairs of (type, value), where a type is a Class or an RClass. */
    static Class<?>[] types(Object[] pairs) {
        if (pairs == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[pairs.length / 2];
        for (int i = 0; i < types.length; i++) {
            Object t = pairs[2 * i];
            types[i] = t instanceof RClass ? ((RClass) t).getClassObj() : (Class<?>) t;
        }
        return types;
    }

    static Object[] values(Object[] pairs) {
        if (pairs == null) {
            return new Object[0];
        }
        Object[] values = new Object[pairs.length / 2];
        for (int i = 0; i < values.length; i++) {
            values[i] = pairs[2 * i + 1];
        }
        return values;
    }
}
