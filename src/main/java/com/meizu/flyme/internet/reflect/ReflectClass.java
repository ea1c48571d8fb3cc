package com.meizu.flyme.internet.reflect;

public class ReflectClass {
    private String mClassName;
    private Class<?> mClass;
    private Object mObject;

    private ReflectClass() {
    }

    public static ReflectClass from(String className) {
        ReflectClass reflectClass = new ReflectClass();
        reflectClass.mClassName = className;
        return reflectClass;
    }

    public static ReflectClass from(Object object) {
        ReflectClass reflectClass = new ReflectClass();
        reflectClass.mObject = object;
        reflectClass.mClass = object.getClass();
        return reflectClass;
    }

    Class<?> getTargetClass() throws ClassNotFoundException {
        if (mClass == null) {
            mClass = Class.forName(mClassName);
        }
        return mClass;
    }

    Object getTargetObject() {
        return mObject;
    }

    public ReflectField field(String fieldName) {
        return new ReflectField(this, fieldName);
    }

    public ReflectConstructor constructor(Class<?>... types) {
        return new ReflectConstructor(this, types);
    }
}
