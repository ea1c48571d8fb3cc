// Stand-in for Flyme ActiveView: a view that plays an animated banner picture.
package com.meizu.flyme.activeview.views;

public class ActiveView extends android.widget.FrameLayout {
}
