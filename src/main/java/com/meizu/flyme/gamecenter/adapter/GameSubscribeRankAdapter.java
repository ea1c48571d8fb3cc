/*
 * Rank list that gives subscription-type apps their own row views, and adds a news strip when the
 * list type asks for it. The view type is 1 for a subscription, 3 for a subscription with news and
 * 2 for any other app. The news-row listener opens news detail, full-screen images or video, and
 * records which row's picture was clicked so callers can read it back.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseRankAdapter;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.NewsSimpleItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.widget.CommonListItemView;
import com.meizu.cloud.app.widget.RankAppSubscribeItemView;
import com.meizu.cloud.app.widget.RankAppSubscribeWithNewsItemView;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.gamedetail.activity.FullImageActivity;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.flyme.widget.videoplayer.activity.FullVideoActivity;

public class GameSubscribeRankAdapter extends GameRankAdapter {

  /**
   * Stays -1 until a picture in a news row is clicked, then holds the position passed by that row
   * view.
   */
  private int clickedItemPos = -1;

  public GameSubscribeRankAdapter(FragmentActivity activity, ViewController viewController,
      boolean showRankBadge, boolean showScore, boolean showSize) {
    super(activity, viewController, null, showRankBadge, showScore, showSize);
  }

  public int getClickedItemPos() {
    return clickedItemPos;
  }

  /**
   * Header and footer are checked before any data lookup. Otherwise a subscription app gives 3
   * when type equals the with-news constant and 1 when it does not, and any other app gives 2. For
   * example, with a header and footer shown and 5 items, position 6 is the footer.
   */
  @Override
  public int getItemViewType(int position) {
    if (headerShown && position == 0) {
      return VIEW_TYPE.HEADER;
    }
    if (footerShown && (position == getItemCount() - 1)) {
      return VIEW_TYPE.FOOTER;
    }
    // determine the type of the current app struct
    AppUpdateStructItem struct = getDataItemByViewPosition(position);
    if (struct.version_status == Constants.Subscribe.SUBSCRIBE_TYPE) {
      // news feature displayed in subscription interface
      if (Constants.Subscribe.SUBSCRIBE_TYPE_WITH_NEWS.equals(type)) {
        return 3;
      }
      return 1;
    }
    return 2;
  }

  /**
   * Compared with the with-news constant; while it is null, view type 3 is never chosen.
   */
  private String type;

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public BaseRecyclerViewAdapter<AppUpdateStructItem>.BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    CommonListItemView itemView;
    if (viewType == 1) {
      itemView = createSubscriptionAppItemView();
    } else if (viewType == 3) {
      itemView = createSubscriptionWithNewsAppItemView();
    } else {
      itemView = createAppItemView();
    }
    BaseRankAdapter.AppStructHolder holder = new BaseRankAdapter.AppStructHolder(itemView);
    holder.itemView = itemView;
    return holder;
  }

  private CommonListItemView createSubscriptionAppItemView() {
    RankAppSubscribeItemView itemView = new RankAppSubscribeItemView(
        context,
        btnController, null,
        showRankBadge, showDownloadCount, showScore);
    itemView.setSecondaryRank(true);
    return itemView;
  }

  private CommonListItemView createSubscriptionWithNewsAppItemView() {
    RankAppSubscribeWithNewsItemView itemView =
        new RankAppSubscribeWithNewsItemView(
            context,
            btnController,
            null,
            showRankBadge, showDownloadCount, showScore);
    itemView.setOnNewsClickListener(new RankAppSubscribeWithNewsItemView.INewsClickListener() {
      @Override
      public void onAppClick(NewsSimpleItem newsSimpleItem) {
        // Taps on news without a content link are ignored.
        if (newsSimpleItem == null || newsSimpleItem.contentLink == null) {
          return;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("url", newsSimpleItem.contentLink);
        bundle.putBoolean("perform_internal", false);
        Navigation.toNewsDetail(context, bundle);
      }

      @Override
      public void onPicClick(AppUpdateStructItem appUpdateStructItem, int image, View parent,
          int position) {
        // Recorded before opening the viewer so it can be read back through getClickedItemPos.
        clickedItemPos = position;
        // Picks video playback or the full-image viewer according to the clicked media entry's
        // type.
        if (appUpdateStructItem.images.get(image).isVideoType()) {
          playVideo(appUpdateStructItem, image, parent);
        } else {
          FullImageActivity
              .jump2Me(context, appUpdateStructItem.images, appUpdateStructItem, image, parent);
          StatisticsManager.instance().onEventOnlyForUXIP(
              "detail_full_image_click",
              btnController.getStatisticWdmPageName(),
              StatisticsUtil.buildDetailAppMap(String.valueOf(appUpdateStructItem.id)));
        }
      }
    });
    itemView.setSecondaryRank(true);
    return itemView;
  }

  private void playVideo(AppUpdateStructItem item, int pos, View parent) {
    // Returns without playing or logging when there is no context, item or video clip; playback
    // starts at 0 ms.
    if (context == null || item == null || TextUtils.isEmpty(item.video_clip)) {
      return;
    }
    FullVideoActivity.start(context, item.video_clip, 0L, item.name, true);
    StatisticsManager.instance().onEventOnlyForUXIP(
        "video_play",
        btnController.getStatisticWdmPageName(),
        StatisticsUtil
            .buildVideoPlayMap(item, btnController.getStatisticWdmPageName()));
  }

}
