// Stand-in for Flyme common FoldableTextView: a TextView folded to some lines.
package com.meizu.common.widget;

public class FoldableTextView extends android.widget.TextView {
}
