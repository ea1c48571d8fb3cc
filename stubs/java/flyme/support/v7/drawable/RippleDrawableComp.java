// Stand-in for Flyme RippleDrawableComp: a pressed-state ripple drawn over a view.
package flyme.support.v7.drawable;

public class RippleDrawableComp extends android.graphics.drawable.Drawable {
}
