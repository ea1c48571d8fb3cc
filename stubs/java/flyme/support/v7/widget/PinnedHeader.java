// Stand-in for the Flyme PinnedHeader: the adapter contract of lists whose section headers stay pinned.
package flyme.support.v7.widget;

import android.view.ViewGroup;

public class PinnedHeader {

    public interface RecyclerPinnedHeaderAdapter<VH extends androidx.recyclerview.widget.RecyclerView.ViewHolder> {
        long getHeaderId(int position);

        VH onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(VH holder, int position);
    }
}
