/*
 * Turns a list of block items into views: each item's style is its view type, and BlockItemBuilder
 * builds the matching block layout for that type. The adapter registers itself as the child-click
 * listener of every layout it creates or binds. Every listener callback here is empty, so taps
 * inside blocks have no effect unless a subclass overrides them. It also stores a fromApp string
 * for callers to read back.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structbuilder.BlockItemBuilder;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.net.bean.Comment;

import java.util.ArrayList;

public class BaseMoreBlockListAdapter extends
    BaseMoreListAdapter<AbsBlockItem> implements AbsBlockLayout.OnChildClickListener {

  private ViewController mViewControler;
  private String fromApp;

  public BaseMoreBlockListAdapter(Context context,
      ViewController viewControler) {
    super(context);
    mViewControler = viewControler;
  }

  @Override
  public int getItemViewType(int position) {
    // View types map as follows: -1 for the header at position 0, -2 for the footer at the final
    // position, otherwise the item's style, and Integer.MIN_VALUE when no data item exists at that
    // position.
    if (headerShown && position == 0) {
      return -1;
    }
    if (footerShown && position == getItemCount() - 1) {
      return -2;
    } else {
      AbsBlockItem item = getDataItemByViewPosition(position);
      if (item != null) {
        return item.style;
      } else {
        return Integer.MIN_VALUE;
      }
    }
  }

  @Override
  public BaseViewHolder onCreateItemViewHolder(
      ViewGroup parent, int viewType) {
    // When no layout is built for the type, a blank View is used so that RecyclerView still
    // receives a holder.
    AbsBlockLayout absBlockLayout = BlockItemBuilder.build(viewType, parent);
    View view = null;
    if (absBlockLayout != null) {
      view = absBlockLayout.createView(context, null);
      absBlockLayout.setOnChildClickListener(this);
    } else {
      view = new View(context);
    }
    AbsBlockHolder holder = new AbsBlockHolder(view);
    // The layout is kept on the holder so binding can update it without rebuilding; it is null for
    // the blank placeholder, and binding then skips it.
    holder.absBlockLayout = absBlockLayout;

    return holder;
  }

  @Override
  public void onBindItemViewHolder(BaseVH baseVH, int position) {
    AbsBlockHolder holder = (AbsBlockHolder) baseVH;
    if (holder.absBlockLayout != null) {
      // Receives the view position, not the data index.
      holder.absBlockLayout
          .updateView(context, getDataItemByViewPosition(position), mViewControler, position);
      // The listener is set again on every bind, not only at creation.
      holder.absBlockLayout.setOnChildClickListener(this);
    }
  }

  /**
   * All child-click callbacks from here on are intentionally empty; subclasses override the ones
   * they need.
   */
  @Override
  public void onClickBetaBook() {

  }

  @Override
  public void onDownload(AppStructItem item, View view, int parentPos, int pos) {
  }

  @Override
  public void onCancelDownload(AppStructItem item) {
  }

  @Override
  public void onClickGiftBtn(TextView view, GiftItem item) {
  }

  @Override
  public void onClickLive(GameCSLiveStructItem mGameLiveStructItem) {
  }

  @Override
  public void onClickLiveZoneDetail(CSLiveZonesStructItem mZonesStructItem) {
  }

  @Override
  public void onClickLiveZoneMore() {
  }

  @Override
  public void onTabClick(GameQualityStructItem.GameLayout layout, AppStructItem item) {
  }

  @Override
  public void onClickItem(AbsCommonItem item, Bundle bundle) {
  }

  @Override
  public void onClickApp(AppStructItem item, int parentPos, int pos) {
  }

  @Override
  public void onClickAd(AppAdStructItem item, int parentPos, int pos) {
  }

  @Override
  public void onClickGift(GiftItem item, AppStructItem mApp) {
  }

  @Override
  public void onClickComment(Comment mInfo, AppUpdateStructItem mApp) {
  }

  @Override
  public void onClickWalfare(int pos) {
  }

  @Override
  public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> mWelfare,
      UxipPageSourceInfo pageSourceInfo) {
  }

  @Override
  public void onMore(TitleItem struct) {
  }

  @Override
  public void onClickConts(AbstractStrcutItem struct, String id,
      int viewBlockIdx, int itemBlockIndx) {
  }

  protected class AbsBlockHolder extends BaseViewHolder {

    public AbsBlockLayout<AbsBlockItem> absBlockLayout;

    public AbsBlockHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  public void setFromApp(String fromApp) {
    this.fromApp = fromApp;
  }

  public String getFromApp() {
    return fromApp;
  }
}
