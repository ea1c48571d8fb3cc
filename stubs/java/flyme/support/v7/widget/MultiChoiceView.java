// Stand-in for Flyme MultiChoiceView: the multi-choice title bar with cancel and select-all.
package flyme.support.v7.widget;

public class MultiChoiceView extends android.widget.FrameLayout {
}
