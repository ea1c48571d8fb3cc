// Stand-in for Flyme common LabelLayout: a layout that flows its labels into lines.
package com.meizu.common.widget;

public class LabelLayout extends android.view.ViewGroup {
}
