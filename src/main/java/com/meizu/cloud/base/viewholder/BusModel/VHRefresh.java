/*
 * Mutable holder of a name, a position and an id, all public fields with Java default values.
 */
package com.meizu.cloud.base.viewholder.BusModel;

public class VHRefresh {
    public String appName;
    public int pos;
    public int id;
}
