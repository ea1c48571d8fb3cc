// Stand-in for the Flyme support DefaultItemAnimator fork: the androidx DefaultItemAnimator.
package flyme.support.v7.widget;

public class DefaultItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {
}
