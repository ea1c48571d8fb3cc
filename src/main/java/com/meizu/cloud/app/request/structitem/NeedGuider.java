/*
 * A single flag telling whether a guide should be shown; false by default.
 */
package com.meizu.cloud.app.request.structitem;

public class NeedGuider {
    public boolean isShow = false;
}
