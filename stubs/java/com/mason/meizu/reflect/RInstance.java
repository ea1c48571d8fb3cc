// Stand-in for the reflection library's instance handle (com.mason.meizu.reflect.RInstance): fields and methods of one object.
package com.mason.meizu.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RInstance {
    private final Class<?> cls;
    private final Object instance;

    public RInstance(Object instance) {
        this(instance.getClass(), instance);
    }

    public RInstance(Class<?> cls, Object instance) {
        this.cls = cls;
        this.instance = instance;
    }

    public RInstance(String className, Object instance) throws ClassNotFoundException {
        this(Class.forName(className), instance);
    }

    public Object getValue(String name) throws NoSuchFieldException, IllegalAccessException {
        return Reflects.field(cls, name).get(instance);
    }

    public void setValue(String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        Reflects.field(cls, name).set(instance, value);
    }

    public Method getMethod(String name, Class<?>... types) throws NoSuchMethodException {
        return Reflects.method(cls, name, types);
    }

    /** Calls a method of the instance; pairs holds (type, value) for each argument. */
    public Object execute(String name, Object[] pairs) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return Reflects.method(cls, name, Reflects.types(pairs)).invoke(instance, Reflects.values(pairs));
    }
}
