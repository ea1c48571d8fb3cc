package com.meizu.flyme.gamecenter.interfaces;

/**
 * Listener told when an ActionMode is created and when it is destroyed.
 */
public interface OnActionModeLintener {
    /**
     * callback when ActionMode created
     */
    void onCreateActionMode();

    /**
     * callback when ActionMode destroyed
     */
    void onDestroyActionMode();
}
