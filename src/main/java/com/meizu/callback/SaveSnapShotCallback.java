/*
 * Callback that receives a single path string.
 */
package com.meizu.callback;

public interface SaveSnapShotCallback {
  void callback(String path);
}
