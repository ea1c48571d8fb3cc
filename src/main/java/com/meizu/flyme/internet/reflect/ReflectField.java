/*
 * Reads and writes one named field of the class a ReflectClass targets, on the object it supplies,
 * with access checks turned off. Each call looks the field up afresh. Any failure is logged, and
 * the returned Result keeps ok unset.
 */
package com.meizu.flyme.internet.reflect;

import com.meizu.flyme.internet.Result;
import com.meizu.flyme.internet.log.Logger;

import java.lang.reflect.Field;

public class ReflectField {
  private String TAG = "ReflectField";
  private String mFieldName;
  private ReflectClass mReflectClass;

  ReflectField(ReflectClass srcClass, String fieldName) {
    this.mReflectClass = srcClass;
    this.mFieldName = fieldName;
  }

  private Field getField() throws ClassNotFoundException, NoSuchFieldException {
    Field field = mReflectClass.getTargetClass().getDeclaredField(mFieldName);
    field.setAccessible(true);
    return field;
  }

  public <T> Result<T> set(T value) {
    Result<T> result = new Result<>();

    try {
      getField().set(mReflectClass.getTargetObject(), value);
      // The value passed in is echoed back, not read again from the field.
      result.value = value;
      result.ok = true;
    } catch (Exception e) {
      Logger.e(TAG, "set", e);
    }

    return result;
  }

  public <T> Result<T> get() {
    Result<T> result = new Result<>();

    try {
      result.value = (T) getField().get(mReflectClass.getTargetObject());
      result.ok = true;
    } catch (Exception e) {
      Logger.e(TAG, "get", e);
    }

    return result;
  }
}
