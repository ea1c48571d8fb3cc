package com.meizu.flyme.gamecenter.gamedetail.utils;

/**
 * Defines objects that take in another instance's values; BeanUtil.deepCopy calls it when it
 * reaches fields that are themselves Updatable.
 */
public interface Updatable<That> {
    /**
     * 更新
     */
    boolean updateFrom(That that);
}
