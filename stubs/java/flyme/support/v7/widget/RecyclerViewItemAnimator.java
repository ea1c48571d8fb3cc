// Stand-in for the Flyme RecyclerViewItemAnimator: the default item animator, bound to one RecyclerView.
package flyme.support.v7.widget;

public class RecyclerViewItemAnimator extends androidx.recyclerview.widget.DefaultItemAnimator {

    private final androidx.recyclerview.widget.RecyclerView recyclerView;

    public RecyclerViewItemAnimator(androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public androidx.recyclerview.widget.RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
