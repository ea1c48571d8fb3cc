// Stand-in for Flyme common BadgeView: a small badge drawn on a target view.
package com.meizu.common.widget;

public class BadgeView extends android.widget.TextView {
}
