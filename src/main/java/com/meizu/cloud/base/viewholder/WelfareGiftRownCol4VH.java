/*
 * Holds a four-column grid of welfare gifts inside a block row. Each bind stamps every gift with
 * the block's 1-based position, then either hands the list to the adapter on first fill or diffs
 * it against the list held from the previous bind. configureRecyclerView adds 10dp side padding
 * and a four-column spacing decoration.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.RownColnItemDecoration;
import com.meizu.cloud.app.utils.diffcallback.WelfareGiftDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.util.WindowUtil;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

public class WelfareGiftRownCol4VH
  extends CommonRownColnVH<WelfareRownColnGiftItem>
{
  /**
   * List last handed to the adapter; it is the old side of the next diff.
   */
  private List<WelfareGiftStructItem> data;
  
  public WelfareGiftRownCol4VH(View view, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager)
  {
    super(view, context, layoutManager);
  }
  
  private void notifyDataChanged(MultiTypeAdapter adapter, List<WelfareGiftStructItem> newData)
  {
    List<WelfareGiftStructItem> oldData = this.data;
    // Diffing runs only against a non-empty held list; with none, the call does nothing.
    if ((oldData != null) && (oldData.size() > 0))
    {
      // Change notifications from the diff are dispatched before the new list replaces both the
      // held and the adapter data.
      DiffUtil.calculateDiff(new WelfareGiftDiffCallback(this.data, newData)).dispatchUpdatesTo(adapter);
      this.data = newData;
      adapter.setData(this.data);
    }
  }
  
  private void setUpItemDecoration(RecyclerView recyclerView)
  {
    // Four columns, with 6dp and 2dp spacings converted to pixels for this context's density.
    recyclerView.addItemDecoration(new RownColnItemDecoration(4, WindowUtil.dip2px(this.context, 6.0F), WindowUtil.dip2px(this.context, 2.0F), false));
  }
  
  @Override
  void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, WelfareRownColnGiftItem item)
  {
    if ((recyclerView != null) && (adapter != null) && (item != null) && (item.appStructItems != null))
    {
      // pad the list up to a multiple of the four columns
      item.appStructItems = FormatUtil.ceilArrayList(item.appStructItems, 4);
      Iterator<WelfareGiftStructItem> iterator = item.appStructItems.iterator();
      while (iterator.hasNext()) {
        // pos_ver is the holder's adapter position plus one, e.g. a block at position 3 stamps 4
        // on every entry of the ceiled list.
        iterator.next().pos_ver = (getAdapterPosition() + 1);
      }
      // An empty adapter means the first fill, so the list is set directly without diffing.
      if (adapter.getData().isEmpty())
      {
        this.data = item.appStructItems;
        adapter.setData(item.appStructItems);
        return;
      }
      notifyDataChanged(adapter, item.appStructItems);
    }
  }
  
  @Override
  void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter)
  {
    // Only left and right padding change to 10dp; top and bottom keep their current values.
    recyclerView.setPadding(WindowUtil.dip2px(this.context, 10.0F), recyclerView.getPaddingTop(), WindowUtil.dip2px(this.context, 10.0F), recyclerView.getPaddingBottom());
    setUpItemDecoration(recyclerView);
  }
}
