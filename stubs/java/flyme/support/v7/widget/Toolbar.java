// Stand-in for Flyme support Toolbar fork: the androidx Toolbar.
package flyme.support.v7.widget;

public class Toolbar extends androidx.appcompat.widget.Toolbar {
}
