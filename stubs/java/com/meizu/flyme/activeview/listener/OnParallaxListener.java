// Stand-in for Flyme ActiveView parallax listener.
package com.meizu.flyme.activeview.listener;

public interface OnParallaxListener {
}
