/*
 * Single-method callback taking no arguments and returning nothing.
 */
package com.meizu.flyme.gamecenter.gamedetail.callback;

public interface TokenCallback {

    void tokenHandler();
}
