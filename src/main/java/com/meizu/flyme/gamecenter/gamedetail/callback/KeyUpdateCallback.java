/*
 * Callback interface that reports a key color for a list position.
 */
package com.meizu.flyme.gamecenter.gamedetail.callback;

public interface KeyUpdateCallback {
    void keyColorUpdate(int position, int keyColor);
}
