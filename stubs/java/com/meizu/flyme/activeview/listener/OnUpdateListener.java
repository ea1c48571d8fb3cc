// Stand-in for Flyme ActiveView load listener.
package com.meizu.flyme.activeview.listener;

public interface OnUpdateListener {
}
