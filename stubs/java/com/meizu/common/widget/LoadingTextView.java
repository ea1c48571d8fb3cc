// Stand-in for Flyme common LoadingTextView: a text that shows a loading state.
package com.meizu.common.widget;

public class LoadingTextView extends android.widget.TextView {
}
