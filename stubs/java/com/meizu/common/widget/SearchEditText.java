// Stand-in for Flyme common SearchEditText: an EditText for search.
package com.meizu.common.widget;

public class SearchEditText extends android.widget.EditText {
}
