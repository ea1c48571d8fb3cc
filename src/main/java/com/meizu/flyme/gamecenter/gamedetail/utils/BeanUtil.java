/*
 * Copies changed values from one Updatable into another of exactly the same class, using
 * reflection, and reports whether anything changed. It visits only the fields that class itself
 * declares, not inherited ones. It skips fields that are final, static or have a $ in their name.
 * It copies String and boxed Long, Integer, Short, Byte and Boolean fields, and it recurses into
 * fields that are themselves Updatable. Primitive fields such as int or double, and arrays, are
 * never touched.
 */
package com.meizu.flyme.gamecenter.gamedetail.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 工具包, 用来更新数据
 */

public class BeanUtil {

    /**
     * 深度拷贝或更新，使用的条件是数据类型必须实现接口 {@link Updatable}。使用范围小
     *
     * @return {boolean} true 表示数据具有更新, false 说明数据未有更新，或者更新失败
     */
    public static <T> boolean deepCopy(Updatable<T> dest, Updatable<T> src) {
        if (dest == null || src == null) return false;
        Class<?> resource = dest.getClass();
        // The classes must match exactly, so a subclass instance paired with its parent returns
        // false without copying anything.
        if (!resource.equals(src.getClass())) return false;

        Field[] fields = resource.getDeclaredFields();

        if (fields == null) return false;
        boolean ret = false;
        for (Field field : fields) {
            int modify = field.getModifiers();
            // Final and static fields are left out because writing them is either not allowed or
            // would affect every instance of the class.
            if (Modifier.isFinal(modify) || Modifier.isStatic(modify)
                    || field.getName().contains("$")) continue;
            try {
                field.setAccessible(true);
                final Class<?> fieldType = field.getType();
                if (fieldType.equals(String.class)) {
                    String s1 = (String) field.get(dest);
                    String s2 = (String) field.get(src);
                    // A null value in src never clears dest, and two nulls count as equal. For
                    // example, dest "a" with src null keeps "a" and ret stays false.
                    if (s2 != null && !TextUtils.equals(s1, s2)) {
                        field.set(dest, s2);
                        if (!ret) ret = true;
                    }
                } else if (fieldType.equals(Long.class)) {
                    Long value1 = (Long) field.get(dest);
                    Long value2 = (Long) field.get(src);
                    if (value2 != null && !value2.equals(value1)) {
                        field.set(dest, value2);
                        if (!ret) ret = true;
                    }
                } else if (fieldType.equals(Integer.class)) {
                    Integer value1 = (Integer) field.get(dest);
                    Integer value2 = (Integer) field.get(src);
                    if (value2 != null && !value2.equals(value1)) {
                        field.set(dest, value2);
                        if (!ret) ret = true;
                    }
                } else if (fieldType.equals(Short.class)) {
                    Short value1 = (Short) field.get(dest);
                    Short value2 = (Short) field.get(src);
                    if (value2 != null && !value2.equals(value1)) {
                        field.set(dest, value2);
                        if (!ret) ret = true;
                    }
                } else if (fieldType.equals(Byte.class)) {
                    Byte value1 = (Byte) field.get(dest);
                    Byte value2 = (Byte) field.get(src);
                    if (value2 != null && !value2.equals(value1)) {
                        field.set(dest, value2);
                        if (!ret) ret = true;
                    }
                } else if (fieldType.equals(Boolean.class)) {
                    Boolean value1 = (Boolean) field.get(dest);
                    Boolean value2 = (Boolean) field.get(src);
                    if (value2 != null && !value2.equals(value1)) {
                        field.set(dest, value2);
                        if (!ret) ret = true;
                    }
                } else if (Updatable.class.isAssignableFrom(fieldType)) {
                    Updatable up1 = (Updatable) field.get(dest);
                    Updatable up2 = (Updatable) field.get(src);
                    // The nested object's own updateFrom decides whether that field counts as a
                    // change.
                    if (up2 != null) {
                        boolean value = up1.updateFrom(up2);
                        // Once ret is true it stays true, so the result means that at least one
                        // field changed.
                        if (!ret) ret = value;
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
