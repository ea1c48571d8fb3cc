/*
 * Feeds a staggered waterfall of girls-tab image items, with an optional header block, to a
 * RecyclerView and reports UXIP exposure events for them. Each view holder carries a block layout
 * that builds the view once and refreshes it on bind. Binding the header calls headExp and binding
 * an item calls itemExp. Until setShowToUser is called, item exposures are queued in mPreExpData
 * and header exposures are skipped. setShowToUser then sends both, and the is_uxip_exposured flag
 * on each item keeps it from being reported twice.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.block.structlayout.GirlsWaterFallImagesBlockLayout;
import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.util.GirlsTabHeaderImagesBlockLayout;

import flyme.support.v7.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GamesGirlsTabAdapter extends BaseMoreListAdapter<GirlsTabImagesStructItem> {
  /**
   * Items bound while the page was not yet shown to the user; the list is created on first use,
   * then replayed and cleared by setShowToUser.
   */
  private List<GirlsTabImagesStructItem> mPreExpData;
  /**
   * Gates every exposure event; it starts false and only setShowToUser sets it, with nothing in
   * this class setting it back.
   */
  private boolean isShowToUser = false;
  private GirlsTabImagesStructItem mHeadData;
  private String fromApp;

  public GamesGirlsTabAdapter(Context context) {
    super(context);
    // The header is on by default; setHasHead can turn it off before the list is laid out.
    headerShown = true;
  }

  public void setHasHead(boolean hasHead){
    this.headerShown = hasHead;
  }

  public void setFromApp(String fromApp) {
    this.fromApp = fromApp;
  }

  @Override
  public void onBindFooterHolder(BaseVH holder) {
    super.onBindFooterHolder(holder);
    // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; full span stretches the
    // footer across all columns instead of one lane.
    StaggeredGridLayoutManager.LayoutParams lp =
        (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
    if (lp != null) {
      lp.setFullSpan(true);
    }
  }

  @Override
  public BaseVH onCreateHeaderViewHolder(ViewGroup parent) {
    GirlsTabHeaderImagesBlockLayout headerImagesBlockLayout = new GirlsTabHeaderImagesBlockLayout();
    View contentView = headerImagesBlockLayout.createView(context, null);
    AbsBlockHolder vh = FormatUtil
        .createVH(contentView, new AbsBlockHolder(contentView));
    // The holder keeps the layout so onBindHeaderHolder can refresh the same view later.
    vh.absBlockLayout = headerImagesBlockLayout;
    return vh;
  }

  @Override
  public void onBindHeaderHolder(BaseVH holder) {
    AbsBlockHolder vh = (AbsBlockHolder) holder;
    StaggeredGridLayoutManager.LayoutParams lp =
        (StaggeredGridLayoutManager.LayoutParams) vh.itemView.getLayoutParams();
    if (lp != null) {
      lp.setFullSpan(true);
    }
    if (vh.absBlockLayout != null) {
      // The header always binds mHeadData at position 0, so setHeadData must be called before the
      // header is bound for it to show content.
      vh.absBlockLayout.updateView(context, mHeadData, null, 0);
    }
    // Exposure is attempted on every header bind; headExp drops it until the page is shown and
    // after the header was already reported.
    headExp(mHeadData, 0, "Page_girls_list");
  }

  @Override
  public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewType) {
    GirlsWaterFallImagesBlockLayout waterFallImagesBlockLayout = new GirlsWaterFallImagesBlockLayout();
    // fromApp is handed over only when a holder is created, so setFromApp must run before the
    // first items are laid out; holders that already exist keep the value they were given.
    waterFallImagesBlockLayout.setFromApp(fromApp);
    View contentView = waterFallImagesBlockLayout.createView(context, null);
    AbsBlockHolder vh = FormatUtil
        .createVH(contentView, new AbsBlockHolder(contentView));
    vh.absBlockLayout = waterFallImagesBlockLayout;
    return vh;
  }

  @Override
  public void onBindItemViewHolder(BaseVH holder, int pos_ver) {
    AbsBlockHolder vh = (AbsBlockHolder) holder;
    GirlsTabImagesStructItem itemData = getDataItemByViewPosition(pos_ver);
    if (itemData != null) {
      // pos_ver records the view position, not the data index, and itemExp later reports that
      // value.
      itemData.pos_ver = pos_ver;
      itemData.cur_page = "Page_girls_list";
      itemExp(itemData, itemData.pos_ver, "Page_girls_list");
    }
    if (vh.absBlockLayout != null) {
      // The layout is refreshed even when no item is found for the position.
      vh.absBlockLayout.updateView(context, getDataItemByViewPosition(pos_ver), null, pos_ver);
    }
  }

  private void headExp(GirlsTabImagesStructItem item, int position, String curPage) {
    if (item != null && !item.is_uxip_exposured && isShowToUser) {
      if (item.tags != null) {
        // The header is always reported as vertical position 1, whatever argument headExp was
        // given.
        item.pos_ver = 1;
        item.cur_page = "Page_girls_list";
        // One event per tag, capped at the first four; for example, six tags send four events and
        // two tags send two.
        for (int i = 0; i < item.tags.size() && i < 4; i++) {
          StatisticsManager.instance().onEventOnlyForUXIP(
              "girls_tab_exp",
              item.cur_page,
              StatisticsUtil.buildGirlsTabMap(item.tags.get(i), item.cur_page)
          );
        }
        // The flag is set only when tags exist, so a header with null tags is checked again on
        // each bind and never reported.
        item.is_uxip_exposured = true;
      }
    }
  }

  private void itemExp(GirlsTabImagesStructItem item, int position, String curPage) {
    if (item != null && !item.is_uxip_exposured) {
      if (isShowToUser) {
        StatisticsManager.instance().onEventOnlyForUXIP(
            "girls_pic_exp",
            item.cur_page,
            StatisticsUtil.buildGirlsExpMap(item, position)
        );
        item.is_uxip_exposured = true;
      } else {
        // Before the page is visible the item is queued instead; rebinding can queue the same item
        // twice, but the flag set on the first replay skips the copy.
        if (mPreExpData == null) {
          mPreExpData = new ArrayList<>();
        }
        mPreExpData.add(item);
      }
    }
  }

  public void setShowToUser() {
    isShowToUser = true;
    // The header exposure that was skipped earlier is sent now.
    headExp(mHeadData, 0, "Page_girls_list");
    if (mPreExpData != null) {
      for (GirlsTabImagesStructItem item : mPreExpData) {
        // Replays use the pos_ver stored at bind time, so the reported position matches where the
        // item was shown.
        itemExp(item, item.pos_ver, "Page_girls_list");
      }
      // Clearing the queue prevents a later setShowToUser call from walking these items again.
      mPreExpData.clear();
    }
  }

  /**
   * A holder whose content is drawn entirely by absBlockLayout, which is why the two BaseVH update
   * hooks are left empty.
   */
  protected static class AbsBlockHolder extends BaseVH {

    public AbsBlockLayout<GirlsTabImagesStructItem> absBlockLayout;

    public AbsBlockHolder(View view) {
      super(view);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
    }

    @Override
    public void updateBtnSate(String pkgName) {
    }
  }

  public void setHeadData(GirlsTabImagesStructItem headData) {
    mHeadData = headData;
  }
}
