/*
 * Binds one tab image entry to a single icon view: createView inflates the item layout and keeps
 * the icon, and updateView loads the entry's image with radius-4 corners and sets a click handler.
 * A click first logs a statistics event, then opens the built URL through
 * ThemeUtils.startBlackNavigationAty, and then posts an entry object on the Bus.
 */
package com.meizu.cloud.app.block.structlayout;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.request.structitem.GirlsTabImagesStructItem;
import com.meizu.cloud.app.utils.Constants;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.pojo.ThirdPartyInOutObject;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

public class GirlsTabDetailImagesBlockLayout extends
    AbsBlockLayout<GirlsTabImagesStructItem> {

  /**
   * Set by createView and read by updateView, so updateView needs createView to have run on the
   * same instance.
   */
  private ImageView mIconImageView;

  @Override
  protected void updateLayoutMargins(Context context, GirlsTabImagesStructItem structItem) {

  }

  @Override
  public View createView(Context context, GirlsTabImagesStructItem structItem) {
    View view;
    view = inflate(context, R.layout.game_girls_tab_detail_list_item);
    mIconImageView = (ImageView) view.findViewById(R.id.icon);
    return view;
  }

  @Override
  public void updateView(final Context context, final GirlsTabImagesStructItem item,
      ViewController controller, final int position) {
    if (item == null) {
      return;
    }

    mIconImageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {

        StatisticsManager.instance().onEventOnlyForUXIP("girls_pic_item", item.cur_page, StatisticsUtil.buildGirlsItemMap(item, position, null));

        // The id slot of the inner pattern gets the literal string "null". The whole lableId fills
        // both the inner label slot and the outer URL's label, without being split.
        String url = Uri.encode(
            String.format(Constants.Girls.URL_HTTP, item.permalink, "girls_tag_list", "null",
                2, 1, item.lableId));
        Uri uri =
            Uri.parse(String.format(Constants.Girls.URL, url, item.lableId));
        ThemeUtils.startBlackNavigationAty(context, uri);
        Bus.get().post(ThirdPartyInOutObject.getInObj(item.cur_page, item));
      }
    });

    if (mIconImageView != null) {
      ImageUtil.load(item.imagesUrl, mIconImageView, ImageUtil.RADIUS_CORNER_4);
    }
  }
}
