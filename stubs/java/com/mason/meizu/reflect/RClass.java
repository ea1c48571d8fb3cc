// Stand-in for the reflection library's class handle (com.mason.meizu.reflect.RClass): static fields, static methods, constructors.
package com.mason.meizu.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class RClass {
    private final Class<?> cls;

    public RClass(Class<?> cls) {
        this.cls = cls;
    }

    public RClass(String className) throws ClassNotFoundException {
        this.cls = Class.forName(className);
    }

    public Class<?> getClassObj() {
        return cls;
    }

    public Field getField(String name) throws NoSuchFieldException {
        return Reflects.field(cls, name);
    }

    public Object getValue(String name) throws NoSuchFieldException, IllegalAccessException {
        return Reflects.field(cls, name).get(null);
    }

    public void setValue(String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        Reflects.field(cls, name).set(null, value);
    }

    /** Calls a static method; pairs holds (type, value) for each argument. */
    public Object execute(String name, Object[] pairs) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return Reflects.method(cls, name, Reflects.types(pairs)).invoke(null, Reflects.values(pairs));
    }

    /** Builds an instance; pairs holds (type, value) for each constructor argument. */
    public Object newInstance(Object... pairs) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
        return Reflects.constructor(cls, Reflects.types(pairs)).newInstance(Reflects.values(pairs));
    }
}
