package com.meizu.cloud.app.utils;

/**
 * A page that can tell whether its content is scrolled to the top.
 */
public interface TopChecker {
    boolean isTop();
}
