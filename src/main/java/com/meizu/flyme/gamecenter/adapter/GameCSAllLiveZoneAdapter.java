/*
 * Lists live-streaming game zones in a recycler view and shows up to four cached zones in a header
 * strip above them. Rows are split by the item's type field into zone rows (type 1) and title rows
 * (type 2), and each is rendered by a layout built by CSLiveZoneBuilder. Each header slot shows
 * the game name and a round icon, with a blurred copy of the icon loaded asynchronously as its
 * background. Clicks on header slots and on zone rows both end in onClickLiveZone, which sets the
 * item's page fields, opens the zone detail page and uploads a click event.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.gift.structlayout.AbsGiftBlockLayout;
import com.meizu.cloud.live.structbuilder.CSLiveZoneBuilder;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.gamecenter.R;
import com.meizu.flyme.gamecenter.util.GameBlockGotoPageUtil;
import com.meizu.thirdparty.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class GameCSAllLiveZoneAdapter extends BaseMoreListAdapter<CSLiveZonesStructItem> implements
    AbsGiftBlockLayout.OnLiveZoneChildClickListener {

  /**
   * Zones shown in the header strip. cache(...) replaces the whole list, and the list is read
   * again on every header bind, so a new list appears the next time the header is bound. It may be
   * null, which the header bind treats as an empty list.
   */
  private List<CSLiveZonesStructItem> cache = new ArrayList<>();

  public GameCSAllLiveZoneAdapter(Context context) {
    super(context);
  }

  /**
   * Swaps in the header list and returns this adapter so the call can be chained.
   */
  public GameCSAllLiveZoneAdapter cache(List<CSLiveZonesStructItem> cache){
    this.cache = cache;
    return this;
  }

  public List<CSLiveZonesStructItem> getCache() {
    return cache;
  }

  /**
   * Item type 1 maps to view type 1 and type 2 to view type 2. A null item or any other type falls
   * back to the base adapter's view type.
   */
  @Override
  public int getItemViewType(int position) {
    CSLiveZonesStructItem item = getDataItemByViewPosition(position);
    if (item == null) {
      return super.getItemViewType(position);
    } else if (item.type == 1) {
      return 1;
    } else if (item.type == 2) {
      return 2;
    } else {
      return super.getItemViewType(position);
    }
  }

  /**
   * The row layout is built for the view type before the holder is made. Type 1 rows get this
   * adapter as their zone click listener, while type 2 title rows get no listener. The layout is
   * stored on the holder because binding later calls its updateView.
   */
  @Override
  public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    BaseViewHolder holder = null;
    AbsGiftBlockLayout layout = CSLiveZoneBuilder.build(context, viewType);
    View contentView = layout.createView(context);
    switch (viewType) {
      case 1:
        ItemViewHolder mItemViewHolder = FormatUtil
            .createVH(contentView, new ItemViewHolder(contentView));
        layout.setOnLiveZoneChildClickListener(this);
        mItemViewHolder.layout = layout;
        holder = mItemViewHolder;
        break;
      case 2:
        TitleViewHolder mTitleViewHolder = new TitleViewHolder(contentView);
        mTitleViewHolder.layout = layout;
        holder = mTitleViewHolder;
        break;
    }
    return holder;
  }

  /**
   * Hands the item at the view position to the layout stored on the holder. Title rows are skipped
   * when there is no item at that position.
   */
  @Override
  public void onBindItemViewHolder(BaseVH viewHolder, int position) {
    CSLiveZonesStructItem item = getDataItemByViewPosition(position);
    if (viewHolder instanceof ItemViewHolder) {
      ItemViewHolder mItemHolder = (ItemViewHolder) viewHolder;
      mItemHolder.layout.updateView(context, item, null, position);
    }

    if (viewHolder instanceof TitleViewHolder && null != item) {
      TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder;
      titleViewHolder.layout.updateView(context, item, null, position);
    }
  }

  private class ItemViewHolder extends BaseViewHolder {
    public AbsGiftBlockLayout layout;

    public ItemViewHolder(View itemView) {
      super(itemView);
    }
  }

  @Override
  public BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    LayoutInflater inflater = LayoutInflater.from(context);
    LinearLayout containView = (LinearLayout) inflater
        .inflate(R.layout.game_live_more_zone_head, parent, false);
    HeaderViewHolder headerViewHolder = new HeaderViewHolder(containView);
    headerViewHolder.container = containView;
    return headerViewHolder;
  }

  @Override
  public void onBindHeaderHolder(BaseVH baseVH) {
    super.onBindHeaderHolder(baseVH);
    HeaderViewHolder headerViewHolder = ((HeaderViewHolder) baseVH);
    if (headerViewHolder != null) {
      // Both sizes end up as min(cache size, slot count), or 0 when cache is null, and slot i
      // takes cache[itemSize-1-i]. With six cached zones and four slots, slots 0 to 3 show
      // cache[3], [2], [1] and [0]. With two cached zones, slots 0 and 1 show cache[1] and
      // cache[0], and slots 2 and 3 are hidden.
      int cacheSize = 0, itemSize = 0;
      if (cache != null && headerViewHolder.itemHolders != null && cache.size() >= headerViewHolder.itemHolders.size()) {
        itemSize = headerViewHolder.itemHolders.size();
        cacheSize = itemSize;
      } else {
        if (cache == null) {
          itemSize = 0;
          cacheSize = 0;
        } else {
          itemSize = cache.size();
          cacheSize = itemSize;
        }
      }
      // Hide the slots without data, then fill the rest with cached zones in reverse order
      if(cacheSize < headerViewHolder.itemHolders.size()) {
        for (int index = cacheSize; index <= headerViewHolder.itemHolders.size() - 1; index++){
          headerViewHolder.itemHolders.get(index).container.setVisibility(View.INVISIBLE);
        }
      }
      for (int index = 0; index < cacheSize; index++) {
        CSLiveZonesStructItem item = cache.get(itemSize - 1 - index);
        fillData(headerViewHolder.itemHolders.get(index), item);
      }
    }
  }

  /**
   * Binds one header slot and does nothing if either argument is null.
   */
  private void fillData(ItemViewBgHolder holder, CSLiveZonesStructItem item) {
    if (holder != null && item != null) {
      Drawable defaultDrawable = ImageUtil.gainColorDrawable(
          ResourcesCompat.getColor(context.getResources(), R.color.game_live_icon_default_bg,
              context.getTheme()));
      // Makes the slot visible again, because an earlier bind with fewer cached zones may have
      // hidden it.
      holder.container.setVisibility(View.VISIBLE);
      holder.appName.setText(item.gameName);
      // Tags the blur view with this item so the async callbacks below can check, by reference,
      // whether the slot was rebound to another zone in the meantime. A stale result is then
      // dropped instead of painting the wrong background.
      holder.blurView.setTag(R.id.blur, item);
      ImageUtil.loadLiveRoundIcon(item.gameIcon, holder.icon);
      // Loads the same icon a second time as a bitmap to feed the blur view with a colour filter.
      // If the load fails, the blur view's background becomes the error drawable, which is the
      // default colour drawable set in the request options.
      GlideApp.with(context).asBitmap().load(item.gameIcon).
          apply(new RequestOptions().error(defaultDrawable)).into(new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource,
            @Nullable Transition<? super Bitmap> transition) {
          if (holder.blurView.getTag(R.id.blur) != item) {
            return;
          }
          holder.blurView.config().bitmap(resource).colorFilter(
              ContextCompat.getColor(context, R.color.transparent90_white)).prepare();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
          super.onLoadFailed(errorDrawable);
          if (holder.blurView.getTag(R.id.blur) != item) {
            return;
          }
          holder.blurView.setBackground(errorDrawable);
        }
      });
      // The click runs the item through cache(true) and sourcePage before onClickLiveZone, which
      // then overwrites its page fields.
      holder.container.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onClickLiveZone(item.cache(true)
              .sourcePage("Page_live_zone_list"));
        }
      });
    }
  }

  /**
   * Holds the header's slot views in the fixed order item1 to item4. The size of this list is the
   * cap on how many cached zones the header can show.
   */
  private class HeaderViewHolder extends BaseViewHolder {
    View container;
    List<ItemViewBgHolder> itemHolders = new ArrayList<>();

    public HeaderViewHolder(View itemView) {
      super(itemView);
      this.container = itemView;
      itemHolders.add(new ItemViewBgHolder(itemView.findViewById(R.id.app_live_zone_item1)));
      itemHolders.add(new ItemViewBgHolder(itemView.findViewById(R.id.app_live_zone_item2)));
      itemHolders.add(new ItemViewBgHolder(itemView.findViewById(R.id.app_live_zone_item3)));
      itemHolders.add(new ItemViewBgHolder(itemView.findViewById(R.id.app_live_zone_item4)));
    }

  }

  /**
   * Views of one header slot: the whole slot, which is hidden or shown as a unit, plus the name,
   * the blurred background and the icon.
   */
  private class ItemViewBgHolder extends BaseViewHolder {
    View container;
    TextView appName;
    GLBlurView blurView;
    ImageView icon;

    public ItemViewBgHolder(View itemView) {
      super(itemView);
      this.container = itemView;
      appName = itemView.findViewById(R.id.game_live_zone_item_appname);
      blurView = itemView.findViewById(R.id.blur);
      icon = itemView.findViewById(R.id.game_live_zone_item_icon);
    }
  }

  @Override
  public void onViewRecycled(BaseVH holder) {
    super.onViewRecycled(holder);
  }

  public class TitleViewHolder extends BaseViewHolder {
    public AbsGiftBlockLayout layout;

    public TitleViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Shared end point for header slot clicks and type 1 row clicks. The page fields are set on the
   * item before navigating, so both the detail page call and the click upload receive them.
   */
  @Override
  public void onClickLiveZone(@NonNull CSLiveZonesStructItem item) {
    item.target_page = "Page_live_zone_detail";
    item.cur_page = "Page_live_zone_list";
    GameBlockGotoPageUtil.gotoGameLiveZoneDetailPage(context, item);
    UxipUploader.uploadUxipLiveZoneClickEvent(item,"Page_live_zone_list");
  }
}
