/*
 * Shows a NewsF7Item's news list in the nested RecyclerView and adapter supplied by
 * CommonRownColnVH. Each bind stamps 1-based row and column positions onto every news item. The
 * first bind hands the list straight to an empty adapter; later binds diff the stored list against
 * the new one with NativeNewsItemDiffCallback, dispatch the updates, then store and set the new
 * list.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.NewsF7Item;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.diffcallback.NativeNewsItemDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class NewsF7VH extends CommonRownColnVH<NewsF7Item> {

    /**
     * The list last given to the adapter, kept as the old side of the next diff.
     */
    private List<NewsStructF7Item> data;

    public NewsF7VH(View itemView, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager) {
        super(itemView, context, layoutManager);
    }

    @Override
    void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
        // Zeroes only the left padding and keeps the other three sides.
        recyclerView.setPadding(0, recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
    }

    @Override
    void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, NewsF7Item newsF7Item) {
        if (recyclerView == null || adapter == null || newsF7Item == null) {
            return;
        }
        // Both positions are 1-based: adapter position 2 and list index 2 give pos_ver 3 and
        // pos_hor 3.
        for (int i = 0; i < newsF7Item.newsStructF7Items.size(); i++) {
            final NewsStructF7Item item = newsF7Item.newsStructF7Items.get(i);
            item.pos_ver = getAdapterPosition() + 1;
            item.pos_hor = i + 1;
        }
        // An empty adapter gets the list directly without a diff, and the list is remembered for
        // later comparisons.
        if (adapter.getData().isEmpty()){
            this.data = newsF7Item.newsStructF7Items;
            adapter.setData(newsF7Item.newsStructF7Items);
        } else {
            notifyDataChanged(adapter, newsF7Item.newsStructF7Items);
        }
    }

    private void notifyDataChanged(MultiTypeAdapter adapter, @NonNull List<NewsStructF7Item> datas){
        // With no stored list, or an empty one, nothing is updated. Otherwise the change
        // notifications are dispatched first, and only then is the new list stored and set on the
        // adapter.
        if(this.data != null && this.data.size() > 0) {
            NativeNewsItemDiffCallback diffCallback = new NativeNewsItemDiffCallback(this.data, datas);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);
            result.dispatchUpdatesTo(adapter);
            this.data = datas;
            adapter.setData(this.data);
        }
    }


}
