// Stand-in for Flyme TabView: a tab title with a badge dot.
package flyme.support.v7.widget;

public class TabView extends android.widget.LinearLayout {
}
