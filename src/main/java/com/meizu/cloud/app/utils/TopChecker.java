package com.meizu.cloud.app.utils;

/**
 * A tab page of the detail screen that tells whether its list is scrolled to the top.
 */
public interface TopChecker {
    boolean isTop();
}
