/*
 * Callback with a single no-argument method, onAdNavigate, that returns nothing.
 */
package com.meizu.flyme.widget.refreshlayout.listener;

public interface AdHeaderListener {

    void onAdNavigate();
}
