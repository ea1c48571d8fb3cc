// Stand-in for Flyme common ContentToastLayout: the content-area toast bar.
package com.meizu.common.widget;

public class ContentToastLayout extends android.widget.LinearLayout {
}
