package com.meizu.cloud.app.core;

/**
 * Told when the install state of an app changes.
 */
public interface Submiter {
    void onAppStatusChange();
}
