/*
 * Shows live rooms in a two-column grid and reports each bound room as an exposure for statistics.
 * Binding hands each item to a GameCSLiveItemView along with its column and row, then records an
 * exposure carrying the room's grid position and sub-page name. When the adapter is built from a
 * Fragment, each upload is handed as a callback to an exposure manager tied to that fragment;
 * otherwise the upload runs directly during binding. Of the child click callbacks, only a live
 * room click does anything, and it uploads a click event.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.widget.GameCSLiveItemView;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.net.bean.Comment;

import flyme.support.v7.widget.GridLayoutManager;
import flyme.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public class GameCSLiveListAdapter extends BaseMoreListAdapter<GameCSLiveStructItem> {

  private String mPageName;
  /**
   * Copied onto every bound item, where the exposure upload reads it as the page name.
   */
  private String subPageName;
  /**
   * Set only by the Fragment constructor. When it is null, exposure events upload immediately
   * during binding.
   */
  private IExposureManager manager;

  public GameCSLiveListAdapter(Context context) {
    this(context, null, null);
  }

  public GameCSLiveListAdapter(Context context, String pageName) {
    this(context, pageName, null);
  }

  public GameCSLiveListAdapter(@NonNull Context context, String pageName, String subPageName) {
    super(context);
    this.mPageName = pageName;
    this.subPageName = subPageName;
  }

  /**
   * Uses the fragment's activity as the context and is the only constructor that also creates the
   * exposure manager.
   */
  public GameCSLiveListAdapter(@NonNull Fragment fragment, String pageName, String subPageName) {
    this(fragment.getActivity(), pageName, subPageName);
    manager = Exposure.with(fragment);
  }

  /**
   * When the list uses a grid, the footer row spans all columns and every other row takes one
   * column. Other layout managers are left unchanged.
   */
  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
    if (mLayoutManager instanceof GridLayoutManager) {
      GridLayoutManager manager = (GridLayoutManager) mLayoutManager;
      manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          GridLayoutManager manager = (GridLayoutManager) mLayoutManager;
          return getItemViewType(position) == VIEW_TYPE.FOOTER ? manager.getSpanCount() : 1;
        }
      });
    }
  }

  /**
   * Shared by every item view created below. Only onClickLive has a body, which uploads a room
   * click event using the item's own cur_page as the page.
   */
  private AbsBlockLayout.OnChildClickListener onChildClickListener = new AbsBlockLayout.OnChildClickListener() {
    @Override
    public void onClickGiftBtn(TextView textView, GiftItem item) {
    }

    @Override
    public void onClickGift(GiftItem giftItem, AppStructItem structItem) {

    }

    @Override
    public void onDownload(AppStructItem item, View view, int p, int s) {

    }

    @Override
    public void onCancelDownload(AppStructItem item) {

    }

    @Override
    public void onClickAd(AppAdStructItem structItem, int p, int s) {

    }

    @Override
    public void onClickApp(AppStructItem item, int index, int itemPosition) {

    }

    @Override
    public void onClickItem(AbsCommonItem item, Bundle bundle) {

    }

    @Override
    public void onClickBetaBook() {

    }

    @Override
    public void onClickConts(AbstractStrcutItem structItem, String url, int p, int s) {

    }

    @Override
    public void onClickComment(Comment comment, AppUpdateStructItem structItem) {

    }

    @Override
    public void onClickWalfare(int strategyId) {

    }

    @Override
    public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> allWelfares, UxipPageSourceInfo pageInfo) {

    }

    @Override
    public void onMore(TitleItem titleItem) {

    }

    @Override
    public void onClickLive(GameCSLiveStructItem item) {
      UxipUploader.uploadUxipLiveRoomClickEvent(item,item.cur_page);
    }

    @Override
    public void onTabClick(GameQualityStructItem.GameLayout layout, AppStructItem structItem) {

    }

    @Override
    public void onClickLiveZoneDetail(CSLiveZonesStructItem item) {

    }

    @Override
    public void onClickLiveZoneMore() {

    }
  };

  /**
   * Each holder gets a new item view wired to the shared click listener. The view object is kept
   * on the holder so binding can call updateView on it.
   */
  @Override
  public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    GameCSLiveItemView liveItemView = new GameCSLiveItemView(context);
    View view = liveItemView.createView(context);
    ItemViewHolder mHolder = new ItemViewHolder(view);
    mHolder.gameCSLiveItemView = liveItemView;
    liveItemView.setOnChildClickListener(onChildClickListener);
    return mHolder;
  }

  @Override
  public void onBindItemViewHolder(BaseVH viewHolder, int position) {
    if (viewHolder instanceof ItemViewHolder) {
      GameCSLiveStructItem livezone = getDataItem(position);
      ItemViewHolder holder = (ItemViewHolder) viewHolder;
      // The sub-page name must be written onto the item before the exposure call, because
      // realUploadExposureEvent reads it from the item rather than from this adapter. updateView
      // receives column position % 2 and zero-based row position / 2; for example, position 5
      // gives column 1, row 2.
      if (holder.gameCSLiveItemView != null && null != livezone) {
        livezone.subPageName = subPageName;
        holder.gameCSLiveItemView
            .updateView(context, getDataItem(position), position % 2, position / 2);
        uploadExposureEvent(livezone, position);
      }
    }
  }

  /**
   * With a manager, the upload is wrapped in a callback handed to it. The item and position are
   * captured as finals so the callback does not depend on the holder after this bind returns.
   */
  private void uploadExposureEvent(@NonNull final GameCSLiveStructItem item, final int position) {
    if (manager != null) {
      manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
        @Override
        public void exposure() {
          realUploadExposureEvent(item, position);
        }
      });
    } else {
      realUploadExposureEvent(item, position);
    }
  }

  /**
   * Skips items already flagged is_uxip_exposured, though this method does not set that flag
   * itself. Rows are one-based here, unlike in the view: position 5 gives pos_hor 1 and pos_ver 3.
   */
  private void realUploadExposureEvent(@NonNull final GameCSLiveStructItem item,
      final int position) {
    if (!item.is_uxip_exposured) {
      item.pos_hor = position % 2;
      item.pos_ver = position / 2 + 1;
      UxipUploader.uploadUxipExposureEvent(item, item.subPageName);
    }
  }

  /**
   * Keeps the item view object next to its root view so binding can update it.
   */
  private class ItemViewHolder extends BaseViewHolder {
    public GameCSLiveItemView gameCSLiveItemView;

    public ItemViewHolder(View itemView) {
      super(itemView);
    }
  }
}
