package com.meizu.flyme.quickcardsdk.widget.expose;

/**
 * Told when an exposed item in a scrolling list changes visibility.
 */
public interface OnRecyclerScrollListener {
    void onVisibilityChanged(int visibility);
}
