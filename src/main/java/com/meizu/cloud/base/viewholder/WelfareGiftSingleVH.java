/*
 * Shows welfare gifts as a single-column list inside a block row, on the same row/column base
 * holder but with no extra padding or decorations. Each bind stamps the block's 1-based position
 * on every gift and flags the last one, then sets the list on first fill or diffs it against the
 * held list.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.WelfareRownColnGiftItem;
import com.meizu.cloud.app.request.structitem.WelfareGiftStructItem;
import com.meizu.cloud.app.utils.diffcallback.WelfareGiftDiffCallback;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;

import flyme.support.v7.util.DiffUtil;
import flyme.support.v7.widget.RecyclerView;

import java.util.Iterator;
import java.util.List;

public class WelfareGiftSingleVH
  extends CommonRownColnVH<WelfareRownColnGiftItem>
{
  private List<WelfareGiftStructItem> data;
  
  public WelfareGiftSingleVH(View view, @NonNull Context context, @NonNull RecyclerView.LayoutManager layoutManager)
  {
    super(view, context, layoutManager);
  }
  
  /**
   * Runs only when a non-empty list is held: dispatches the diff's updates, then swaps in the new
   * list.
   */
  public void notifyDataChanged(MultiTypeAdapter adapter, List<WelfareGiftStructItem> newData)
  {
    List<WelfareGiftStructItem> oldData = this.data;
    if ((oldData != null) && (oldData.size() > 0))
    {
      DiffUtil.calculateDiff(new WelfareGiftDiffCallback(this.data, newData)).dispatchUpdatesTo(adapter);
      this.data = newData;
      adapter.setData(this.data);
    }
  }
  
  @Override
  protected boolean hasExtraPadding()
  {
    return false;
  }
  
  @Override
  void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, WelfareRownColnGiftItem item)
  {
    // The non-empty check is required because the last element is read below; an empty list leaves
    // the adapter untouched.
    if ((recyclerView != null) && (adapter != null) && (item != null) && (item.appStructItems != null) && (item.appStructItems.size() > 0))
    {
      // Only the last entry's divider flag is set here; earlier entries keep whatever flag they
      // arrived with.
      Iterator<WelfareGiftStructItem> iterator = item.appStructItems.iterator();
      while (iterator.hasNext()) {
        // Every entry gets the adapter position plus one, e.g. position 0 becomes 1.
        iterator.next().pos_ver = (getAdapterPosition() + 1);
      }
      // the last row shows no divider
      item.appStructItems.get(item.appStructItems.size() - 1).setHideDivider(true);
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
  void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {}
}
