// Stand-in for Flyme common LabelTextView: a small tag text with a coloured frame.
package com.meizu.common.widget;

public class LabelTextView extends android.widget.TextView {
}
