/*
 * Reads Android system properties by loading android.os.SystemProperties through the caller's
 * class loader and invoking its static get, getInt, getLong or getBoolean method by reflection.
 * Each wrapper builds a parameter type array to pick the overload, boxes the arguments, and casts
 * the result back. Any failure other than an IllegalArgumentException is swallowed, so the caller
 * gets an empty string or its own default instead of an error. Nothing is cached, so every call
 * repeats the class and method lookup.
 */
package com.meizu.open.pay.sdk.util;

import android.content.Context;

public class SystemProperties {

    private SystemProperties(){
    }

    /**
     * One-argument lookup: returns the property value as the platform gives it, or the empty
     * string if the class or method cannot be reached or the call fails.
     */
    public static String get(Context context, String key) throws IllegalArgumentException{
        String ret = "";
        try {
            // A null context raises NullPointerException here, which the generic catch absorbs,
            // leaving the empty result.
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class propertiesClass = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            java.lang.reflect.Method get = propertiesClass.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(key);
            // The target is static, so the receiver passed to invoke is ignored. Only an
            // IllegalArgumentException thrown by invoke itself, such as an argument mismatch,
            // reaches the rethrow. Exceptions thrown inside the target arrive wrapped in
            // InvocationTargetException and fall into the silent catch.
            ret = (String)get.invoke(propertiesClass, valueArgs);
        } catch(IllegalArgumentException ex){
            throw ex;
        } catch (Exception e) {
        }
        return ret;
    }

    public static String get(Context context, String key, String defaultValue) throws IllegalArgumentException{
        // Seeding ret with the default makes a failed lookup return defaultValue unchanged: if the
        // class cannot be loaded, get(ctx, key, "0") returns "0". A null defaultValue makes new
        // String throw NullPointerException, which is swallowed, so null comes back.
        String ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class propertiesClass = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            java.lang.reflect.Method get = propertiesClass.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(defaultValue);
            ret = (String)get.invoke(propertiesClass, valueArgs);
        } catch(IllegalArgumentException ex){
            throw ex;
        } catch (Exception e) {
        }
        return ret;
    }

    public static Integer getInt(Context context, String key, int defaultValue) throws IllegalArgumentException{
        // int.class selects the primitive getInt(String, int) overload. Integer.class would not
        // match it, so getMethod would throw NoSuchMethodException and the call would end in the
        // default.
        Integer ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class propertiesClass = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            java.lang.reflect.Method get = propertiesClass.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(defaultValue);
            ret = (Integer)get.invoke(propertiesClass, valueArgs);
        } catch(IllegalArgumentException ex){
            throw ex;
        } catch (Exception e) {
        }
        return ret;
    }

    public static Long getLong(Context context, String key, long defaultValue) throws IllegalArgumentException{
        // Mirrors getInt with long.class: for example, getLong(ctx, key, 5L) yields 5 whenever
        // reflection fails.
        Long ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class propertiesClass = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = long.class;
            java.lang.reflect.Method get = propertiesClass.getMethod("getLong", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Long(defaultValue);
            ret = (Long)get.invoke(propertiesClass, valueArgs);
        } catch(IllegalArgumentException ex){
            throw ex;
        } catch (Exception e) {
        }
        return ret;
    }

    public static Boolean getBoolean(Context context, String key, boolean defaultValue) throws IllegalArgumentException {
        // Mirrors getInt with boolean.class, and returns the given default on failure.
        Boolean ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class propertiesClass = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = boolean.class;
            java.lang.reflect.Method get = propertiesClass.getMethod("getBoolean", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Boolean(defaultValue);
            ret = (Boolean)get.invoke(propertiesClass, valueArgs);
        } catch(IllegalArgumentException ex){
            throw ex;
        } catch (Exception e) {
        }
        return ret;
    }
}
