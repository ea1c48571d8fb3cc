/*
 * Gift-list adapter whose app click opens the game detail screen by id, passing url, title, source
 * page info and fromApp when it is set, and then logs an "item" UXIP event. onClickApp reads
 * viewController.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.gift.adapter.StructGiftListAdapter;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.gamedetail.activity.GameDetailsActivity;

public class GameStructGiftListAdapter extends StructGiftListAdapter {

  public GameStructGiftListAdapter(Context context, BaseFragment fragment, ViewGroup giftLayout) {
    super(context, fragment, giftLayout);
  }

  public GameStructGiftListAdapter(Context context, BaseFragment fragment, ViewGroup giftLayout,
      ViewController viewController) {
    this(context, fragment, giftLayout);
    // viewController is assigned after the base setup; the three-argument form does not assign it
    // here.
    this.viewController = viewController;
  }

  public GameStructGiftListAdapter(Context context, BaseFragment fragment, ViewGroup giftLayout,
      ViewController viewController, String fromApp) {
    super(context, fragment, giftLayout, fromApp);
    this.viewController = viewController;
  }

  @Override
  public void onClickApp(AppStructItem structItem) {
    final Bundle bundle = new Bundle();
    bundle.putString("url", structItem.url);
    bundle.putString("title_name", structItem.name);
    // Takes the second element of the controller's statistic page info as the numeric source page
    // id.
    bundle.putInt("source_page_id", viewController.getStatisticPageInfo()[1]);
    bundle.putString("source_page", viewController.getStatisticWdmPageName());
    if (!TextUtils.isEmpty(fromApp)) {
      bundle.putString("from_app", fromApp);
    }
    GameDetailsActivity.jumpToMe(fragment.getActivity(), "" + structItem.id, bundle);

    StatisticsManager.instance().onEventOnlyForUXIP(
        "item",
        viewController.getStatisticWdmPageName(),
        StatisticsUtil.buildEnterDetailsMap(structItem));
  }
}
