// Stand-in for Flyme TwoStateTextView: a text with two states (select all / none).
package flyme.support.v7.widget;

public class TwoStateTextView extends android.widget.TextView {
}
