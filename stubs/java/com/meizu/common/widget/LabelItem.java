// Stand-in for Flyme common LabelItem: one label of a LabelLayout.
package com.meizu.common.widget;

public class LabelItem extends android.widget.FrameLayout {
}
