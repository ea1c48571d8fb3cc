/*
 * Callback for the moment a tab page becomes visible.
 */
package com.meizu.flyme.quickcardsdk.view.listener;

public interface IMultiCardTabListener {
    /*
     * 标签页可见的时候
     */
    void onVisible();
}
