/*
 * Shows a rank block's list of single-row app entries in an inner RecyclerView and refreshes the
 * install button of visible rows when a package's state changes. It hooks into CommonRownColnVH
 * through configureRecyclerView and updateRecyclerView, and registers a RankR3C1ExpandBinder for
 * SingleRowAppItem. update hands the holder's current click listener to that binder before the
 * base class rebinds. The last block and the recycler view are cached so that
 * notifyGlobalStateChanged can map visible adapter positions back to the block's data.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RankR3C1ExpandBlock;
import com.meizu.cloud.app.block.structitem.SingleRowAppItem;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.utils.multitype.MultiTypeAdapter;
import com.meizu.cloud.base.decoration.SpaceItemDecoration;

import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.List;

public class RankR3C1ExpandVH extends CommonRownColnVH<RankR3C1ExpandBlock> {

  private RecyclerView recyclerView;
  private RankR3C1ExpandBlock block;
  private RankR3C1ExpandBinder binder;
  private ViewController viewController;

  public RankR3C1ExpandVH(View itemView, @NonNull Context context,
                          @NonNull RecyclerView.LayoutManager layoutManager,
                          ViewController viewController) {
    super(itemView, context, layoutManager);
    this.viewController = viewController;
    if (binder == null) {
      binder = new RankR3C1ExpandBinder(context, viewController);
    }
    // Registering links SingleRowAppItem entries to the binder, so rows of that type are created
    // and bound through it.
    adapter.register(SingleRowAppItem.class, binder);
  }

  @Override
  void configureRecyclerView(@NonNull RecyclerView recyclerView, @NonNull MultiTypeAdapter adapter) {
    this.recyclerView = recyclerView;
    // The decoration adds no spacing on any side.
    recyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0));
  }

  @Override
  public void update(AbsBlockItem block) {
    // The listener is copied on every update because it can be set on this holder after
    // construction.
    binder.setOnChildClickListener(onChildClickListener);
    super.update(block);
  }

  @Override
  void updateRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, RankR3C1ExpandBlock block) {
    // Missing or empty data leaves the previous rows and the cached block unchanged.
    if (recyclerView == null || adapter == null || block == null || block.data == null || block.data.size() <= 0) {
      return;
    }
    this.block = block;
    // The list is replaced only when the ids differ, so rebinding the same block skips a full
    // refresh.
    if (adapter.getData().isEmpty() || isDiff((List) adapter.getData(), block.data)) {
      adapter.setData(block.data);
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  protected boolean hasExtraPadding() {
      return false;
  }

  /**
   * Checks size first, then the id at each index. For example, ids [1,2] against [1,3] differ at
   * index 1. Order matters: the same ids in a different order count as different.
   */
  private boolean isDiff(List<SingleRowAppItem> first, List<SingleRowAppItem> second) {
    if (first.size() != second.size()) {
      return true;
    }
    for (int index = 0; index < second.size(); index++) {
      if (first.get(index).getId() != second.get(index).getId()) {
        return true;
      }
    }
    return false;
  }

  public void notifyGlobalStateChanged(String pkgName) {
    if (TextUtils.isEmpty(pkgName) || block == null || block.data.size() == 0 || recyclerView == null) {
      return;
    }
    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager linearLayoutManager =
          (LinearLayoutManager) recyclerView.getLayoutManager();
      int first = linearLayoutManager.findFirstVisibleItemPosition();
      int last = linearLayoutManager.findLastVisibleItemPosition();
      // When nothing is laid out, findFirstVisibleItemPosition returns -1, which skips the loop.
      if (first >= 0) {
        for (int i = first; i <= last; i++) {
          AppStructItem item = block.data.get(i).app;
          if (item == null) {
            continue;
          }
          // A row matches if the package string equals either the app's name or its package_name.
          if (pkgName.equals(item.name) || pkgName.equals(item.package_name)) {
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
            // Positions without a bound SingleRowVH are skipped, so only holders currently on
            // screen get their button refreshed.
            if (viewHolder == null || !(viewHolder instanceof SingleRowVH)) {
              continue;
            }
            SingleRowVH singleRowVH = (SingleRowVH) viewHolder;
            viewController.changeViewDisplay(item, null, false, singleRowVH.btnInstall);
          }
        }
      }
    }
  }
}
