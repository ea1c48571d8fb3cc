// Stand-in for Flyme ActiveView layer animation listener.
package com.meizu.flyme.activeview.listener;

public interface OnLayerAniListener {
}
