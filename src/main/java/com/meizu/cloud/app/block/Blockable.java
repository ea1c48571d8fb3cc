/*
 * Contract for items that report an associated class through getBlockClass.
 */
package com.meizu.cloud.app.block;

public interface Blockable {
    Class getBlockClass();
}
