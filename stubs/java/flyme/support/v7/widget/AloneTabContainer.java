// Stand-in for Flyme AloneTabContainer: a tab strip standing outside the action bar.
package flyme.support.v7.widget;

public class AloneTabContainer extends android.widget.HorizontalScrollView {
}
