/*
 * Creates an instance of the class a ReflectClass targets through a declared constructor,
 * non-public ones included, matched by the stored parameter types. It returns the outcome in a
 * Result instead of throwing.
 */
package com.meizu.flyme.internet.reflect;

import com.meizu.flyme.internet.Result;
import com.meizu.flyme.internet.log.Logger;

import java.lang.reflect.Constructor;

public class ReflectConstructor {
  private ReflectClass mReflectClass;
  private Class<?>[] mTypes;
  private String TAG = "ReflectConstructor";

  ReflectConstructor(ReflectClass srcClass, Class<?>... types) {
    this.mReflectClass = srcClass;
    this.mTypes = types;
  }

  public <T> Result<T> newInstance(Object... args) {
    Result<T> result = new Result<>();

    try {
      Constructor<?> constructor = mReflectClass.getTargetClass().getDeclaredConstructor(mTypes);
      constructor.setAccessible(true);

      // Any failure, from a missing constructor to an exception the constructor throws, is only
      // logged, and ok is not set to true.
      result.value = (T) constructor.newInstance(args);
      result.ok = true;
    } catch (Exception e) {
      Logger.e(TAG, "newInstance", e);
    }

    return result;
  }
}
