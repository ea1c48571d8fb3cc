/*
 * Callback pair for resume and pause notifications, with no return values.
 */
package com.meizu.cloud.base.viewholder.callback;

public interface LifecycleCallback {

    void onResume();

    void onPause();
}
