/*
 * Callback that receives the index of a page to select.
 */
package com.meizu.flyme.gamecenter.interfaces;

public interface OnSelectPageListener {
    void selectPage(int index);

}
