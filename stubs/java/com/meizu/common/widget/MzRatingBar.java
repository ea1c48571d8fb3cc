// Stand-in for Flyme common MzRatingBar: a RatingBar.
package com.meizu.common.widget;

public class MzRatingBar extends android.widget.RatingBar {
}
