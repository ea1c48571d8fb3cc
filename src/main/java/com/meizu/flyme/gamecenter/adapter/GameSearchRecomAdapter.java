/*
 * Backs a search-recommendation list in which each row is a block item, and the item's style picks
 * the view holder that VHBuilder builds. Binding restyles title rows. It also writes page names
 * and row and column positions onto the app items inside each block, and the click, download and
 * statistics code later reads those fields. Click callbacks from the holders send the user to
 * news, beta, subscription, rank, live-zone, gift-list or game-detail screens, and most of these
 * paths then log a UXIP click event. sourcePage, fromApp and the block-refresh hook are shared by
 * every path, so set them before rows are bound.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.requestitem.GameQualityStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.IndividualCollectR1CnF7Item;
import com.meizu.cloud.app.block.structitem.LabelBlockItem;
import com.meizu.cloud.app.block.structitem.RowNCol3Item;
import com.meizu.cloud.app.block.structitem.TitleItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.core.PerformAction;
import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.fragment.GameNewsNativeFragment;
import com.meizu.cloud.app.request.structitem.AbsCommonItem;
import com.meizu.cloud.app.request.structitem.AbstractStrcutItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.AppUpdateStructItem;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.request.structitem.GameCSLiveStructItem;
import com.meizu.cloud.app.request.structitem.GiftItem;
import com.meizu.cloud.app.request.structitem.NewsStructF7Item;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.GameBlockRefreshInteractor;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.base.viewholder.TitleVH;
import com.meizu.cloud.base.viewholder.VHBuilder;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipPageSourceInfo;
import com.meizu.flyme.gamecenter.fragment.GameSubscribeRankFragment;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;
import com.meizu.flyme.gamecenter.net.bean.Comment;
import com.meizu.flyme.gamecenter.util.Navigation;
import com.meizu.util.WindowUtil;

import java.util.ArrayList;
import java.util.Map;

public class GameSearchRecomAdapter extends BaseMoreListAdapter<AbsBlockItem> implements
    AbsBlockLayout.OnChildClickListener {

  /**
   * Built from the same context and controller as the adapter; it turns a style code into a
   * matching view holder.
   */
  private VHBuilder vhBuilder;
  private ViewController viewController;
  /**
   * Stays null until setSourcePage is called; it is copied onto app items on bind and on download.
   */
  private String sourcePage;
  /**
   * Added to navigation bundles only when non-empty, and passed as the perform source for
   * downloads.
   */
  private String fromApp;

  /**
   * Handed to every holder on each bind, so holders bound before setBlockRefresh get null.
   */
  private GameBlockRefreshInteractor.GameBlockRefresh blockRefresh;


  public GameSearchRecomAdapter(Context context, ViewController viewController, String fromApp) {
    super(context);
    this.vhBuilder = VHBuilder.from(context, viewController);
    this.viewController = viewController;
    this.fromApp = fromApp;
  }

  @Override
  public BaseVH onCreateItemViewHolder(ViewGroup parent, int viewTyppe) {
    // viewTyppe is the item's style code from getItemViewType, so the layout follows the data item
    // rather than its position.
    return vhBuilder.build(parent, viewTyppe);
  }

  public void setBlockRefresh(GameBlockRefreshInteractor.GameBlockRefresh blockRefresh) {
    this.blockRefresh = blockRefresh;
  }

  @Override
  public void onBindItemViewHolder(BaseVH viewHolder, int position) {
    AbsBlockItem item = getDataItem(position);
    if (item != null) {
      // Title rows get a compact look each time they are bound: a 36dp row, 4dp bottom padding,
      // 13sp text in translucent black, and no cursor icon.
      if (viewHolder instanceof TitleVH) {
        TitleVH vh = (TitleVH) viewHolder;
        vh.getTitleLayout().getLayoutParams().height = WindowUtil.dip2px(context, 36F);
        vh.getTextTitle().setPadding(0, 0, 0, WindowUtil.dip2px(context, 4F));
        vh.getTextTitle().setTextColor(Color.parseColor("#66000000"));
        vh.getTextTitle().setTextSize(13F);
        vh.getText2().setTextSize(13F);
        vh.getCursorIcon().setVisibility(View.GONE);
      }
      // These are set again on every bind, so a recycled holder always reports clicks to this
      // adapter and gets the current refresh hook.
      viewHolder.setOnChildClickListener(this);
      viewHolder.setGameBlockRefresh(blockRefresh);
      viewHolder.update(item);
      // Writes the statistic fields (page, positions) that later clicks and downloads read from
      // the nested app items.
      handleBlockExposureEvent(item, position);
    }
  }


  @Override
  public AbsBlockItem getDataItem(int position) {
    if (dataList == null) {
      return null;
    }

    if (hasHeader()) {
      --position;
    }
    if (position < 0 || position > dataList.size() - 1) {
      return null;
    }
    return dataList.get(position);
  }

  @Override
  public boolean isEnabled(int viewType) {
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    AbsBlockItem item = getDataItem(position);
    if (item != null) {
      return item.style;
    }
    return super.getItemViewType(position);
  }

  public void setSourcePage(String sourcePage) {
    this.sourcePage = sourcePage;
  }

  @Override
  public void onClickItem(AbsCommonItem item, Bundle bundle) {

  }

  @Override
  public void onClickApp(AppStructItem item, int fromTag, int subFromTag) {
    if (item == null) {
      return;
    }
    final Bundle bundle = new Bundle();
    bundle.putString("url", item.url);
    bundle.putString("title_name", item.name);
    bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(item));
    if (!TextUtils.isEmpty(fromApp)) {
      bundle.putString("from_app", fromApp);
    }
    bundle.putBoolean("perform_internal", false);
    bundle.putString("source_page", item.cur_page);
    bundle.putInt("version.status", item.version_status);

    // News opens at content_link, which replaces the url already put in the bundle.
    if (item instanceof NewsStructF7Item) {
      final NewsStructF7Item newsStructItem = (NewsStructF7Item) item;
      bundle.putString("url", newsStructItem.content_link);
      Navigation.toNewsDetail(context, bundle);
      uploadUXIP(newsStructItem);
    } else if (item.betagame_extend != null) {
      bundle.putParcelable("close_beta_item", item);
      GameDetailsActivity.betaCodeJump2Me(context,
          (item.betagame_extend.current_millis), ("" + item.id), fromApp,
          StatisticsUtil.getUxipPageSourceInfo(item));
      uploadUXIP(item, "game");
    } else if (item.version_status == Constants.Subscribe.SUBSCRIBE_TYPE && !item.isPublished) {
      if (!TextUtils.isEmpty(item.activity_id)) {
        bundle.putString("id", item.activity_id);
        bundle.putBoolean("perform_internal", false);
        Navigation.toActivity(context, bundle);
      } else {
        bundle.putBoolean("is.subscribe.details", true);
        bundle.putString("app.id", "" + item.id);
        GameDetailsActivity.to(context, bundle);
      }
      uploadUXIP(item, "game");
    } else if ("text_game_rown_col3_f7".equals(item.block_type)) {
      int rankId = item.id;
      String url = item.url;
      if (!TextUtils.isEmpty(url)) {
        if (url.contains("/public/detail/")) {
          bundle.putString("app.id", "" + item.id);
          GameDetailsActivity.to(context, bundle);
          uploadUXIP(item, "game");
        } else if (url.contains("/public/collection/detail/")) {
          bundle.putString("id", "" + rankId);
          Navigation.toRank((FragmentActivity) context, bundle);
          uploadUXIP(item, "rank");
        } else if (url.contains("/live/gamezone/detail/")) {
          String name = item.name;
          bundle.putString("id", "" + rankId);
          bundle.putString("game_name", name);
          Navigation.toLiveZoneDetailPage((FragmentActivity) context, bundle);
          uploadUXIP(item, "live");
        }
      }
    } else {
      // Default route: opens game details with the publish flag and the app id as a string.
      bundle.putBoolean("subscribe_is_published", item.isPublished);
      Bundle extraBundle = new Bundle();
      if (!TextUtils.isEmpty(fromApp)) {
        extraBundle.putString("from_app", fromApp);
      }
      bundle.putInt("version.status", item.version_status);
      bundle.putString("app.id", "" + item.id);
      bundle.putParcelable("uxip_page_source_info", StatisticsUtil.getUxipPageSourceInfo(item));
      GameDetailsActivity.to(context, bundle);
      uploadUXIP(item, "game");
    }
  }

  @Override
  public void onMore(TitleItem titleItem) {
    if (titleItem == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putString("url", titleItem.url);
    bundle.putString("title_name", titleItem.name);
    bundle.putString("source_page", viewController.getStatisticWdmPageName());
    if (!TextUtils.isEmpty(fromApp)) {
      bundle.putString("from_app", fromApp);
    }
    bundle.putBoolean("perform_internal", false);

    // Rank lists are opened by rank_id, not by the title's id, and carry page-source info built
    // from the title's name, type and id.
    if (titleItem.type != null && titleItem.type.equals("text_game_rown_col3_f7")) {
      bundle.putString("id", "" + titleItem.rank_id);
      UxipPageSourceInfo info = new UxipPageSourceInfo();
      info.block_name = titleItem.name;
      info.block_type = titleItem.type;
      info.block_id = titleItem.id;
      bundle.putParcelable("uxip_page_source_info", info);
      Navigation.toRank((FragmentActivity) context, bundle);
    } else if (titleItem.type != null && titleItem.type.equals("text_live_rown_col3_f7")) {
      Navigation.toMoreLives((FragmentActivity) context, bundle);
    } else if (titleItem.type != null && titleItem.type.equals("activity_rown_col1_f6")) {
      bundle.putInt("app.id", titleItem.id);
      bundle.putInt("welfare_from_tag", 2);
      bundle.putString("welfare_activity_rank_type", titleItem.type);
      bundle.putString("welfare_page_title", titleItem.name);
      Navigation.toGiftList((FragmentActivity) context, bundle);
    } else if ("info_rank".equals(titleItem.type) ||
        "text_news_rown_col1_f7".equals(titleItem.type) ||
        "news".equals(titleItem.type)) {
      // Every news-like block type opens the native news list, keyed by block id and type.
      bundle.putInt("blockId", titleItem.id);
      bundle.putString("blockType", titleItem.type);
      GameNewsNativeFragment.newInstance(context, bundle);
    } else {
      // Default: a subscribe-rank fragment. source_page is replaced only for the three known page
      // names, and otherwise keeps the controller's page name set above.
      bundle.putInt("block_id", titleItem.id);
      bundle.putString("forward_type", "more");
      if (!TextUtils.isEmpty(titleItem.cur_page)) {
        if (titleItem.cur_page.equals("Page_featured")) {
          bundle.putString("source_page", "Page_featured");
        } else if (titleItem.cur_page.equals("Page_channel_new_online_game")) {
          bundle.putString("source_page", "Page_channel_new_online_game");
        } else if (titleItem.cur_page.equals("Page_channel_new_offline_game")) {
          bundle.putString("source_page", "Page_channel_new_offline_game");
        }
      }
      bundle.putString("block_name", titleItem.name);
      bundle.putString("wdm_page_name", viewController.getStatisticWdmPageName());
      GameSubscribeRankFragment fragment = new GameSubscribeRankFragment();
      fragment.setArguments(bundle);
      BaseFragment.startFragment((FragmentActivity) context, fragment);
    }

    StatisticsManager.instance().onEventOnlyForUXIP(
        "title_click",
        viewController.getStatisticWdmPageName(),
        StatisticsUtil.buildTitleClickDataMap(titleItem, true));

  }

  @Override
  public void onDownload(AppStructItem item, View appNameView, int fromTag, int subFromTag) {
    item.install_page = item.cur_page;
    item.click_pos = item.pos_ver;
    item.click_hor_pos = item.pos_hor;
    item.source_page = sourcePage;
    PerformAction performAction = new PerformAction(item);
    performAction.setPerformSource(fromApp);
    viewController.performClick(performAction);
  }


  @Override
  public void onClickAd(AppAdStructItem item, int fromTag, int subFromTag) {

  }

  @Override
  public void onCancelDownload(AppStructItem item) {

  }

  @Override
  public void onClickComment(Comment comment, AppUpdateStructItem item) {

  }

  @Override
  public void onClickConts(AbstractStrcutItem item, String string, int fromTag, int subFromTag) {

  }

  @Override
  public void onClickGift(GiftItem item, AppStructItem structItem) {

  }

  @Override
  public void onTabClick(GameQualityStructItem.GameLayout gameLayout, AppStructItem appStructItem) {

  }

  @Override
  public void onClickGiftBtn(TextView view, GiftItem item) {

  }

  @Override
  public void onClickLive(GameCSLiveStructItem item) {

  }

  @Override
  public void onClickLiveZoneDetail(CSLiveZonesStructItem item) {

  }

  @Override
  public void onClickWalfare(int id) {

  }

  @Override
  public void onClickAllWalfare(ArrayList<IndividualCollectR1CnF7Item.Welfare> datas, UxipPageSourceInfo info) {

  }

  @Override
  public void onClickLiveZoneMore() {

  }

  @Override
  public void onClickBetaBook() {

  }

  /**
   * Sends no event itself; it only writes statistic fields. Style 70 fills page fields on label
   * apps, style 72 also sets positions, and style 51 sets the title's page. The instanceof checks
   * skip an item whose class does not match its style. For example, the third app in a style-72
   * row at adapter position 4 gets pos_ver 5 and pos_hor 3.
   */
  private void handleBlockExposureEvent(AbsBlockItem item, int pos) {
    if (item == null) return;
    switch (item.style) {
      case 70: {
        if (item instanceof LabelBlockItem) {
          LabelBlockItem labelItem = (LabelBlockItem) item;
          for (int i = 0; i < labelItem.items.size(); i++) {
            AppStructItem appItem = labelItem.items.get(i);
            appItem.cur_page = viewController.getStatisticWdmPageName();
            appItem.source_page = sourcePage;
          }
        }
        break;
      }
      case 72: {
        if (item instanceof RowNCol3Item) {
          RowNCol3Item rowItem = (RowNCol3Item) item;
          for (int i = 0; i < rowItem.appStructItems.size(); i++) {
            AppStructItem appItem = rowItem.appStructItems.get(i);
            appItem.pos_ver = pos + 1;
            appItem.pos_hor = i + 1;
            appItem.cur_page = viewController.getStatisticWdmPageName();
            appItem.source_page = sourcePage;
          }
        }
        break;
      }
      case 51: {//title item
        if (item instanceof TitleItem) {
          TitleItem titleItem = (TitleItem) item;
          titleItem.cur_page = viewController.getStatisticWdmPageName();
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * For personalised items, sends a realtime recom_exp event with block id and positions, then the
   * search_guess_exp event. pos_hor keeps whatever value the item already has.
   */
  private void uploadRecomUxipExposureEvent(AppStructItem appItem, int pos) {
    appItem.pos_ver = pos + 1;
    appItem.cur_page = viewController.getStatisticWdmPageName();
    appItem.source_page = sourcePage;

    Map<String, String> map = StatisticsUtil.buildRecomStatisticMap(appItem);
    map = StatisticsUtil.recomStatisticMapAddPos(map, appItem.block_id, appItem.pos_ver,
        appItem.pos_hor);

    StatisticsManager.instance().onEventRealtimeForUXIP(
        "recom_exp",
        appItem.cur_page, map);

    StatisticsManager.instance().onEventOnlyForUXIP(
        "search_guess_exp",
        appItem.cur_page,
        StatisticsUtil.buildSearchRecomExposureDataMap(appItem));
    // Marks the item so its exposure can be recognised as already reported.
    appItem.is_uxip_exposured = true;
  }

  private void uploadUxipExposureEvent(AppStructItem appItem, int pos) {
    appItem.pos_ver = pos + 1;
    appItem.cur_page = viewController.getStatisticWdmPageName();
    appItem.source_page = sourcePage;
    StatisticsManager.instance().onEventOnlyForUXIP(
        "search_guess_exp",
        appItem.cur_page,
        StatisticsUtil.buildSearchRecomExposureDataMap(appItem));
    appItem.is_uxip_exposured = true;
  }

  /**
   * A null item is ignored, and individuation_game picks whether the extra realtime recommendation
   * event is also sent.
   */
  private void uploadExposureEvent(AppStructItem appItem, int pos) {
    if (appItem != null) {
      if (appItem.individuation_game) {
        uploadRecomUxipExposureEvent(appItem, pos);
      } else {
        uploadUxipExposureEvent(appItem, pos);
      }
    }
  }

  /**
   * position is used as the dataList index and as the position to refresh, so it must lie within
   * dataList or List.set throws.
   */
  public void setItem(int position, AbsBlockItem item) {
    dataList.set(position, item);
    notifyItemChanged(position);
  }

  /**
   * Personalised news items also send a realtime recom_click with block and position fields. Every
   * call logs a click with the news data map.
   */
  private void uploadUXIP(NewsStructF7Item appItem) {
    if (appItem.individuation_game) {
      Map<String, String> map = StatisticsUtil.buildRecomStatisticMap(appItem);
      map = StatisticsUtil.recomStatisticMapAddPos(map, appItem.block_id, appItem.pos_ver,
          appItem.pos_hor);
      StatisticsManager.instance()
          .onEventRealtimeForUXIP("recom_click", appItem.cur_page, map);
    }
    StatisticsManager.instance().onEventOnlyForUXIP(
        "click",
        viewController.getStatisticWdmPageName(),
        StatisticsUtil.buildSearchNewsClickDataMap(appItem));
  }

  /**
   * entity labels the click as "game", "rank" or "live". Personalised items also send a realtime
   * recom_click built from their stored positions.
   */
  private void uploadUXIP(AppStructItem appItem, String entity) {
    if (appItem.individuation_game) {
      Map<String, String> map = StatisticsUtil.buildRecomStatisticMap(appItem);
      map = StatisticsUtil.recomStatisticMapAddPos(map, appItem.block_id, appItem.pos_ver,
          appItem.pos_hor);
      StatisticsManager.instance()
          .onEventRealtimeForUXIP("recom_click", appItem.cur_page, map);
    }
    StatisticsManager.instance().onEventOnlyForUXIP(
        "click",
        viewController.getStatisticWdmPageName(),
        StatisticsUtil.buildSearchRecomClickDataMap(appItem, entity));
  }

}
