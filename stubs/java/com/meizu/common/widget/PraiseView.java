// Stand-in for Flyme common PraiseView: a like / dislike icon with praised and cancelled states.
package com.meizu.common.widget;

public class PraiseView extends android.widget.ImageView {
}
