// Stand-in for Flyme common AnimCheckBox: an animated check box.
package com.meizu.common.widget;

public class AnimCheckBox extends android.widget.CheckBox {
}
