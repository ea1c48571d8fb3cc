/*
 * Wraps Java reflection to call public methods and read fields by name, surfacing failures as
 * exceptions for callers such as PhoneUtils to catch. Method calls come in two families: the plain
 * variants infer parameter types from the arguments' runtime classes, while the WithTypes variants
 * take the types explicitly. Both families funnel into a private helper that resolves the method
 * with Class.getMethod and invokes it, passing the Class object itself as receiver for static
 * calls. Field reads walk the class hierarchy with getDeclaredField.
 */
package com.meizu.flyme.appcenter.appcentersdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils2 {
    /**
     * invoke a method ,point to one method
     *
     * @param obj        the obj which hold the method
     * @param methodName the method's name
     * @return return object
     * @throws Exception call function
     */
    public static Object invokeMethod(Object obj, String methodName, Object[] args) throws Exception {
        // Resolution uses the receiver's runtime class, and getMethod sees only public methods,
        // including inherited ones. A null obj throws NullPointerException here.
        Class objClass = obj.getClass();
        return invokeMethodOn(objClass, obj, methodName, args);
    }

    private static Object invokeMethodOn(Class targetClass, Object obj, String methodName, Object[] args) throws Exception {
        Method method;
        // With null or empty args, the zero-parameter overload is looked up regardless of any
        // other overloads.
        if (args != null && args.length != 0) {
            method = targetClass.getMethod(methodName, toClassArray(args));
            method.setAccessible(true);
            return method.invoke(obj, args);
        } else {
            method = targetClass.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(obj);
        }
    }

    public static Object invokeStaticMethod(String className, String methodName, Object[] args) throws Exception {
        Class targetClass = Class.forName(className);
        // Method.invoke ignores the receiver for a static method, so passing the Class itself does
        // not matter.
        return invokeMethodOn(targetClass, targetClass, methodName, args);
    }

    public static Object invokeMethodWithTypes(Object obj, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Class objClass = obj.getClass();
        return invokeMethodWithTypesOn(objClass, obj, methodName, types, args);
    }

    private static Object invokeMethodWithTypesOn(Class targetClass, Object obj, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Method method;
        // As in invokeMethodOn, null or empty args select the no-parameter overload and types is
        // ignored; PhoneUtils relies on this when it calls getDeviceId with null types and args.
        if (args != null && args.length != 0) {
            method = targetClass.getMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(obj, args);
        } else {
            method = targetClass.getMethod(methodName);
            method.setAccessible(true);
            return method.invoke(obj);
        }
    }

    public static Object invokeStaticMethodWithTypes(String className, String methodName, Class<?>[] types, Object[] args) throws Exception {
        Class targetClass = Class.forName(className);
        return invokeMethodWithTypesOn(targetClass, targetClass, methodName, types, args);
    }

    private static Class<?>[] toClassArray(Object[] objs) {
        // Each argument's runtime class is used, so a boxed Integer yields Integer.class rather
        // than int, and a null element throws NullPointerException.
        Class<?>[] classes = new Class[objs.length];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = objs[i].getClass();
        }

        return classes;
    }


    /**
     * Get a field Object from a specified Class, object
     *
     * @param obj       from which object
     * @param holdClass on which Class
     * @param fieldName field name
     * @return target field object
     * @throws NoSuchFieldException if no field specified return exception
     */
    public static Object getField(Object obj, Class<?> holdClass, String fieldName) throws NoSuchFieldException {
        if (obj == null || holdClass == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        } else {
            try {
                // getDeclaredField searches only holdClass itself, private fields included. Any
                // failure, access errors included, is reported as NoSuchFieldException so that
                // getFieldInHierarchy keeps walking.
                Field field = holdClass.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Exception e) {
                throw new NoSuchFieldException(fieldName);
            }
        }
    }

    private static Object getFieldInHierarchy(Object obj, Class<?> holderClass, String fieldName) throws NoSuchFieldException {
        Class clazz = holderClass;
        // Walks from holderClass up through its superclasses until getSuperclass returns null
        // above Object, and returns the first field found.
        while (clazz != null) {
            try {
                return getField(obj, clazz, fieldName);
            } catch (NoSuchFieldException e) {
                try {
                    clazz = clazz.getSuperclass();
                } catch (Exception e1) {
                    clazz = null;
                }
            }
        }
        throw new NoSuchFieldException(fieldName);
    }

    public static Object getStaticField(String className, String fieldName) throws NoSuchFieldException {
        if (className == null || fieldName == null) {
            throw new IllegalArgumentException("parameter can not be null!");
        }
        Class targetClass;
        try {
            targetClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class becomes an unchecked IllegalArgumentException rather than a
            // NoSuchFieldException.
            throw new IllegalArgumentException("className not found");
        }
        // The Class object is passed as the instance only to satisfy getField's null check;
        // Field.get ignores the instance for a static field.
        return getFieldInHierarchy(targetClass, targetClass, fieldName);
    }
}
