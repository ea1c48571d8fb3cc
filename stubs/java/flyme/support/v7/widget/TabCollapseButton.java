// Stand-in for Flyme TabCollapseButton: the button that expands the scroll tabs.
package flyme.support.v7.widget;

public class TabCollapseButton extends android.widget.ImageView {
}
