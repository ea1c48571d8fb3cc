/*
 * Shows the images of one girls-tab tag in a grid. Each cell is drawn by a
 * GirlsTabDetailImagesBlockLayout, and each item sends one UXIP exposure event the first time it
 * is bound. View positions map straight to data indexes, and only the footer takes a whole grid
 * row.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.block.structlayout.GirlsTabDetailImagesBlockLayout;
import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.RecyclerView;

public class GamesGirlsTabDetailAdapter extends
    BaseMoreListAdapter<GirlsTabImagesStructItem> {

  public GamesGirlsTabDetailAdapter(Context context) {
    super(context);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    // The span lookup is installed only for grid layouts; other layout managers keep their own
    // spanning.
    if (layoutManager instanceof GridLayoutManager) {
      final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // the -2 view type spans the whole row
          if (getItemViewType(position) == VIEW_TYPE.FOOTER) {
            return gridLayoutManager.getSpanCount();
          }
          // Every image cell occupies a single column.
          return 1;
        }
      });
    }
  }

  /**
   * Links each cell view to the block layout that fills it.
   */
  protected class AbsBlockHolder extends BaseRecyclerViewAdapter<GirlsTabImagesStructItem>.BaseViewHolder {
    public AbsBlockLayout<GirlsTabImagesStructItem> absBlockLayout;


    public AbsBlockHolder(View view) {
      super(view);
    }
  }

  @Override
  public BaseRecyclerViewAdapter<GirlsTabImagesStructItem>.BaseViewHolder onCreateItemViewHolder(
      ViewGroup parent, int viewType) {
    GirlsTabDetailImagesBlockLayout absBlockLayout = new GirlsTabDetailImagesBlockLayout();
    View contentView = absBlockLayout.createView(context, null);
    AbsBlockHolder vh = new AbsBlockHolder(contentView);
    vh.absBlockLayout = absBlockLayout;
    return vh;
  }

  @Override
  public void onBindItemViewHolder(BaseVH holder, int position) {
    AbsBlockHolder vh = (AbsBlockHolder) holder;
    if (vh.absBlockLayout != null) {
      GirlsTabImagesStructItem itemData = getDataItemByViewPosition(position);
      // pos_ver is 1-based while the exposure map gets the 0-based position; for example, the
      // first cell has pos_ver 1 and position 0.
      itemData.pos_ver = position + 1;
      itemData.cur_page = "Page_girls_tag_list";
      vh.absBlockLayout.updateView(context, itemData, null, position);
      // Exposure is sent after the view is updated and only when the holder has a layout.
      itemExp(itemData, position);
    }
  }

  private void itemExp(GirlsTabImagesStructItem item, int position) {
    if (item != null && !item.is_uxip_exposured) {
      StatisticsManager.instance().onEventOnlyForUXIP(
          "girls_pic_exp",
          item.cur_page,
          StatisticsUtil.buildGirlsExpMap(item, position)
      );
      // Marking the item keeps scrolling and rebinding from sending the same image again.
      item.is_uxip_exposured = true;
    }
  }

  @Override
  public int getDataItemIndex(int position) {
    return position;
  }
}
