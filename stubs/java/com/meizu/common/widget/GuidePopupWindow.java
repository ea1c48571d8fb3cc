// Stand-in for Flyme common GuidePopupWindow: a popup bubble with a guide text.
package com.meizu.common.widget;

public class GuidePopupWindow extends android.widget.PopupWindow {
}
