// Stand-in for Flyme OverScrollLayout: a layout that lets its content over-scroll.
package flyme.support.v7.widget;

public class OverScrollLayout extends android.widget.FrameLayout {
}
